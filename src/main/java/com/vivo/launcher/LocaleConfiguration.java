package com.vivo.launcher;

/**
 * The stored locale, mcc (rowIndex) and mnc (columnIndex); -1 until read or set.
 */
final class LocaleConfiguration {
    String text;
    int rowIndex = -1;
    int columnIndex = -1;
}
