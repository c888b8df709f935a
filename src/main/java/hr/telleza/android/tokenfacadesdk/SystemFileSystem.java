/*
 * Singleton okhttp FileSystem whose methods each forward their arguments to FileSystem.SYSTEM and
 * return its result unchanged, adding no behaviour. A caller obtains it through getInstance.
 */
package hr.telleza.android.tokenfacadesdk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.internal.io.FileSystem;
import okio.Sink;
import okio.Source;

final class SystemFileSystem implements FileSystem {
   /**
    * Created eagerly during class initialisation, so getInstance needs no locking and returns the
    * same object on every call.
    */
   private static SystemFileSystem INSTANCE = new SystemFileSystem();

   /**
    * Private so that no other instances can be created.
    */
   private SystemFileSystem() {
   }

   public static SystemFileSystem getInstance() {
      return INSTANCE;
   }

   // Each operation is handed to okhttp's own FileSystem.SYSTEM, the device's files.
   @Override
   public Source source(File file) throws FileNotFoundException {
      return SYSTEM.source(file);
   }

   @Override
   public Sink sink(File file) throws FileNotFoundException {
      return SYSTEM.sink(file);
   }

   @Override
   public Sink appendingSink(File file) throws FileNotFoundException {
      return SYSTEM.appendingSink(file);
   }

   @Override
   public void delete(File file) throws IOException {
      SYSTEM.delete(file);
   }

   @Override
   public boolean exists(File file) {
      return SYSTEM.exists(file);
   }

   @Override
   public long size(File file) {
      return SYSTEM.size(file);
   }

   @Override
   public void rename(File from, File to) throws IOException {
      // Any IOException from SYSTEM, such as a failed rename, reaches the caller unchanged.
      SYSTEM.rename(from, to);
   }

   @Override
   public void deleteContents(File directory) throws IOException {
      SYSTEM.deleteContents(directory);
   }
}
