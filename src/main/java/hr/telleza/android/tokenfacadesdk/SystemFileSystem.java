package hr.telleza.android.tokenfacadesdk;

import okhttp3.internal.io.FileSystem;

final class SystemFileSystem implements FileSystem {
   private static SystemFileSystem INSTANCE = new SystemFileSystem();

   private SystemFileSystem() {
   }

   public static SystemFileSystem getInstance() {
      return INSTANCE;
   }
}
