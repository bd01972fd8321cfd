package com.example.lenovo.tektayapoint;

/** Nama printer dari tabel nprinter, diisi di splash. */
public class Util {
    public static String printerName = "";
}
