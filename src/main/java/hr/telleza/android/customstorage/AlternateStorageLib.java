/*
 * Declares a key-value store that saves, reads, checks and removes string or byte-array values
 * under string keys.
 */
package hr.telleza.android.customstorage;

public interface AlternateStorageLib {

    boolean exists(String key);

    byte[] loadData(String key);

    String loadString(String key);

    boolean remove(String key);

    void save(String key, String value);

    void save(String key, byte[] value);

}
