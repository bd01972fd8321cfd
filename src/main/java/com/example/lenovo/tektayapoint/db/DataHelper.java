/*
 * Creates and opens the app's local SQLite database through Android's SQLiteOpenHelper and defines
 * its tables. The framework calls onCreate once, when the database file does not exist yet, and
 * that call runs eleven CREATE TABLE statements. Every column except the integer key "no" is
 * nullable text, so any numbers or flags stored there must be parsed by whoever reads them.
 * onUpgrade has an empty body.
 */
package com.example.lenovo.tektayapoint.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataHelper  extends SQLiteOpenHelper {

        /**
         * SQLiteOpenHelper compares this number with the version stored in the database file to
         * decide whether to call onCreate or onUpgrade.
         */
        private static final int DATABASE_VERSION = 1;
        private static final String DATABASE_NAME = "tbayar4.db";

        public DataHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Each table's "no integer primary key" column aliases SQLite's rowid, so inserting null
         * there assigns the next key automatically.
         */
        public void onCreate(SQLiteDatabase db) {
            String sql1, sql2, sql3, sql4, sql5, sql6, sql7,sql8,sql9, sql10, sql11;
            sql1 = "CREATE TABLE IF NOT EXISTS userlogin (no integer primary key,user text null);";
            // Unlike the other tables, tagihan2 and tagihan3 are created without IF NOT EXISTS, so
            // running these two statements against a database that already holds them throws an
            // SQLiteException.
            sql2 = "create table tagihan2(no integer primary key, produk text null, idpel text null, nama text null, periode text null, rptag text null, ket text null, mess text null);" ;
            // Same columns as tagihan2, plus a trailing nominal column.
            sql8 = "create table tagihan3(no integer primary key, produk text null, idpel text null, nama text null, periode text null, rptag text null, ket text null, mess text null, nominal text null);" ;
            sql3 = "CREATE TABLE IF NOT EXISTS nprinter (no integer primary key,nama text null);";
            sql4 = "CREATE TABLE IF NOT EXISTS nto (no integer primary key,kd text null);";
            sql5 = "CREATE TABLE IF NOT EXISTS login2_desaku (no integer primary key, usr text null, pass text null, mbit62 text null, namabank text null, "
                    + "kdbank text null, kdmbis text null, kdmain text null, kdagent text null, mresi text null, namaagent text null, "
                    + "hakakses text null, topos text null, topre text null, topay text null, b123 text null, badm text null, "
                    + "pumum text null, otp text null,namaapp text null,jamkeluar text null,akses text null );";
            sql6 = "CREATE TABLE IF NOT EXISTS cart (no integer primary key,kdtoko text null,kdbarang text null," +
                    "nmbarang text null,harga text null,jmlbarang text null, urlbarang text null);";
            sql7 = "CREATE TABLE IF NOT EXISTS cartdesaku (no integer primary key,kdtoko text null,kdkategori text null,kdbarang text null," +
                    "nmbarang text null,harga text null,jmlbarang text null, urlbarang text null);";
            sql9 = "CREATE TABLE IF NOT EXISTS cart3toko (no integer primary key,kdtoko text null,ongkir text null,layanan text null)";
            sql10 = "CREATE TABLE IF NOT EXISTS logo (no integer primary key,logo_kdmain text null, logo_kdmbis text null, logo_kdbank text null)";
            sql11 = "CREATE TABLE IF NOT EXISTS idprod (no integer primary key,idpel_produk text null)"; 

            // Execution order differs from the variable numbering: sql8 (tagihan3) runs after
            // sql7. Each table depends on no other, so the order only matters if one statement
            // fails, because the statements after it are then never run.
            db.execSQL(sql1);
            db.execSQL(sql2);
            db.execSQL(sql3);
            db.execSQL(sql4);
            db.execSQL(sql5);
            db.execSQL(sql6);
            db.execSQL(sql7);
            db.execSQL(sql8);
            db.execSQL(sql9);
        db.execSQL(sql10);
        db.execSQL(sql11);
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        }
    }
