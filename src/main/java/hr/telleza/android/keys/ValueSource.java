package hr.telleza.android.keys;

public interface ValueSource {
    /**
     * Получение следующего значения
     *
     * @return результат выполнения
     */
    long nextValue();
}
