package com.example.lenovo.tektayapoint;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class savetocsv {
    /** Menulis header lalu data ke <penyimpanan luar>/CSV/fileName; folder CSV dibuat bila belum ada. */
    public void simpancsv(String data, String header, String fileName) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "CSV");
        folder.mkdirs();
        FileWriter fw = new FileWriter(new File(folder, fileName));
        try {
            fw.write(header + "\n" + data);
        } finally {
            fw.close();
        }
    }
}
