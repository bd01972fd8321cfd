/*
 * Fetches a list of status records from the server in the background and shows them in a
 * one-column RecyclerView, or shows the sc panel instead when the server answers with an error.
 * onViewCreated binds the views and starts HistoryAsyncTask. doInBackground builds a request id,
 * reads the whole response into Hasilpesanan and returns a result code. onPostExecute then runs on
 * the main thread, splits that text into konten_status rows and hands them to a Customstatus
 * adapter. Hasilpesanan is the only state passed between the two task phases, and personstatus
 * must exist before onPostExecute runs.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.lenovo.tektayapoint.db.DataHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class fragment_pesanan extends Fragment  {

    private ProgressDialog pDialog;
    public static String NNo = "noorder";
    public static String NTotal="totaldet";
    public static String NStatus="bstatus";
    public static String NTgl="tglorder";
    public static String NJam="jamorder";
    public static String NNm="nama";
    public static String NNorek="norek";
    public static String NAn="an";
    public static String NKet="ket";
    public static String NBatas="Batas";
    public static String NDETAIL="detail";
    DataHelper dbHelper;
    private MessLokal resp = new MessLokal();
    /**
     * Whole response body. It is written in doInBackground only when non-empty and read in
     * onPostExecute, so it is null whenever the result code is not "00".
     */
    private String Hasilpesanan= null;
    private String HasilRpt= null;
    private String HasilSTATUS= null;
    private final umum va = new umum();
    ArrayList<HashMap<String, String>> arraylist;
    RecyclerView.Adapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Rows parsed from the response. The list is allocated in onViewCreated and appended to in
     * onPostExecute.
     */
    List <konten_status> personstatus;
    private LinearLayout sc;

    public fragment_pesanan() {
    }

    public static fragment_pesanan newInstance() {
        fragment_pesanan fragment = new fragment_pesanan();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        return inflater.inflate(R.layout.layout_pesanan,container,false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        sc = (LinearLayout)view.findViewById(R.id.sc);
        // The task starts before personstatus is allocated below. This works because onPostExecute
        // is posted to the main thread and cannot run until this method has returned.
        new fragment_pesanan.HistoryAsyncTask().execute();

        // A grid with one column and vertical orientation lays the rows out as a plain list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        personstatus = new ArrayList<konten_status>();
    }

    private class HistoryAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(getActivity(), "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Default code, returned when the request throws or the body is empty; onPostExecute
            // only acts on "00".
            String hasil = "16";
            String ch = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            String prefix = param.rands(ch, 5);
            // Four account values are joined by "|" and Base64-encoded with commons-codec;
            // getBytes uses the platform default charset.
            String prm = umum.KdBank + "|" + umum.KdMbis + "|" + umum.KdMain + "|" + umum.USER;
            final byte[] encodedBytes = Base64.encodeBase64(prm.getBytes());

            String st = null, pmes = null;

            // If MD5 throws, pmes stays null, and the concatenation below appends the text "null"
            // in its place.
            try {
                pmes = param.MD5(umum.USER + param.TglNow());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // request id: random prefix, Base64 account data, random filler, MD5 of user and date
            st = prefix + new String(encodedBytes) + param.rands(ch, 5) + pmes;

            // readLine strips line breaks, so a multi-line body is joined into one string with no
            // separators.
            String result = "";
            String urlString = "https://api.shop-server.example:8990/warung_prod/refstatus_trx.php?id="+st;
            try {
                URL url = new URL(urlString);
                URLConnection conn = url.openConnection();

                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();
                // An empty body leaves the code at "16" and Hasilpesanan at null.
                if (!result.equals("")) {
                    Hasilpesanan = result;
                    hasil = "00";
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog reference is cleared after dismissing, so this block only dismisses once.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            // Any code other than "00" leaves both views in their layout state and adds nothing to
            // the list.
            if (result.equals("00")) {
                // A body beginning with "err" hides the list and shows sc instead.
                if(!Hasilpesanan.substring(0,3).equals("err")){
                    recyclerView.setVisibility(View.VISIBLE);
                    sc.setVisibility(View.GONE);
                    // Records are split on "|" and fields on "~". For example, "A~B~C|D~E~F"
                    // yields two rows, (A, B, C) and (D, E, F); any field past the third is
                    // ignored.
                    String[] records = Hasilpesanan.trim().split("\\|");
                    for(String record : records){
                        final String[] fields = record.split("\\~");
                        personstatus.add(new konten_status(fields[0], fields[1], fields[2]));
                    }
                    // A new adapter is built over the filled list each time the task completes.
                    mAdapter = new Customstatus(getActivity(),personstatus);
                    recyclerView.setAdapter(mAdapter);
                }else{
                    recyclerView.setVisibility(View.GONE);
                    sc.setVisibility(View.VISIBLE);
                }

            }
        }
    }
}
