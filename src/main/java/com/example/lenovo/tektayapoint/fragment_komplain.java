/*
 * Fetches a list of records from a server and shows them in a ListView, or shows an empty-state
 * layout when the reply starts with "err". Each record holds date, time, user, product, customer
 * ID, amount, status and account fields. onViewCreated copies login and agent values from
 * Preferences into static fields on umum before starting TRXAsyncTask, because doInBackground
 * builds its request from those fields. The background step sends an encoded id in the query
 * string, stores the raw reply in HasilSTATUS and returns "00" or "16". onPostExecute parses
 * HasilSTATUS into maps for ListViewAdapter.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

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

import org.apache.commons.codec.binary.Base64;

public class fragment_komplain  extends Fragment {

    /**
     * These public key names match the literal keys that onPostExecute writes into each row map.
     */
    public static String tanggal		= "tanggal";
    public static String jam		= "jam";
    public static String userid		= "userid";
    public static String kdproduk		= "kdproduk";
    public static String namaproduk		= "namaproduk";
    public static String idpel	= "idpel";
    public static String besaruang 	= "besaruang";
    public static String status		= "status";
    public static String norek		= "norek";
    ArrayList<HashMap<String, String>> arraylist;
    private ListView list;
    private MessLokal resp = new MessLokal();
    private String HasilSTATUS	= null;
    private ProgressDialog pDialog;
    private final umum userData = new umum();
    DataHelper dbHelper;
    private LinearLayout emptyStateLayout;
    public static fragment_komplain newInstance() {
        fragment_komplain fragment = new fragment_komplain();
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_status, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = (ListView) view.findViewById(R.id.listView2);
        emptyStateLayout = (LinearLayout) view.findViewById(R.id.sc);


        // These must be set before the task starts below, since doInBackground reads them to build
        // the request.
        umum.PASS = Preferences.getPASS(getActivity().getBaseContext());
        umum.OTP = Preferences.getOTP(getActivity().getBaseContext());
        umum.USER = Preferences.getUSERID(getActivity().getBaseContext());
        umum.B123		= Preferences.getB123			(getActivity().getBaseContext());

        umum.KdBank	 = Preferences.getKdBank	(getActivity().getBaseContext());
        umum.KdMbis 	 	= Preferences.getKdMbis		(getActivity().getBaseContext());
        umum.KdMain 	 	= Preferences.getKdMain		(getActivity().getBaseContext());
        umum.KdAgent 		 = Preferences.getKdAgent		(getActivity().getBaseContext());
        umum.HakAkses 		 = Preferences.getHakAkses		(getActivity().getBaseContext());

        umum.Mbit62		= Preferences.getMbit62			(getActivity().getBaseContext());
        umum.Mresi 	 	= Preferences.getMresi		(getActivity().getBaseContext());

        new TRXAsyncTask().execute();
    }


    private class TRXAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            // The dialog shown here is dismissed and nulled in onPostExecute, whatever the result.
            pDialog = ProgressDialog.show(getActivity(), "","Request to server ...", true);
        }
        @Override
        protected String doInBackground(Void... params) {

            String hasil	= "16";
            // This alphabet is passed with 5 to param.rands to build the random segments placed
            // before and after the encoded payload.
            String ch ="abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            String prefix ="";
            prefix= param.rands(ch,5);
            // Nine "|"-joined fields: the param.TglNow value, user, agent, main, mbis, user again,
            // password, OTP and umum.Imei. getBytes() uses the platform default charset before
            // Base64 encoding.
            String prm = param.TglNow()+"|"+umum.USER+"|"+umum.KdAgent+"|"+ umum.KdMain+"|"+umum.KdMbis+"|"+umum.USER+"|"+umum.PASS+"|"+umum.OTP+"|"+umum.Imei;
            byte[] encodedBytes = Base64.encodeBase64(prm.getBytes());
            String pmes=null;
            try {
                // If MD5 throws, pmes stays null, and the concatenation below appends the text
                // "null".
                pmes = param.MD5(umum.USER+param.TglNow());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The id is laid out as random prefix, then Base64 payload, then a second random
            // segment, then the MD5 value.
            String st=prefix+new String(encodedBytes)+param.rands(ch,5)+pmes;
            String result	= "";
            String line				="";
            String urlString = "https://api.server.example:8990/ksp-prod/historitrx.php?id="+st;
            try {
                URL url = new URL(urlString);
                URLConnection conn = url.openConnection();
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Lines are joined with no separator, so line breaks in the reply are dropped
                // before parsing.
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                rd.close();
                if (!result.equals("")){
                    HasilSTATUS	= result;
                    hasil	= "00";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {

            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            // Any result other than "00" leaves both the list and the empty layout unchanged.
            if (result.equals("00")){

                if (!HasilSTATUS.substring(0,3).equals("err")){
                    list.setVisibility(View.VISIBLE);
                    arraylist = new ArrayList<HashMap<String, String>>();
                    // Records are separated by "~" and fields by "^". A record with more than
                    // eight fields under the default split gets norek from index 8; otherwise
                    // norek is the string "null".
                    String[] rec2=HasilSTATUS.split("\\~");
                    for(int i = 0; i<rec2.length;i++){
                        // The limit -1 keeps trailing empty fields, but the length check below
                        // uses the default split, which drops them. For example,
                        // "d^t^u^p^n^i^100^OK^" gives nine entries here but counts eight below, so
                        // the else branch fills indexes 0 to 7. A record with fewer than eight
                        // fields throws ArrayIndexOutOfBoundsException.
                        String[] rec3=rec2[i].split("\\^", -1);
                        HashMap<String, String> map = new HashMap<String, String>();
                        if (rec2[i].split("\\^").length >8){
                            rec3=rec2[i].split("\\^");
                            map.put("tanggal",rec3[0]);
                            map.put("jam", rec3[1]);
                            map.put("userid",rec3[2]);
                            map.put("kdproduk", rec3[3]);
                            map.put("namaproduk",rec3[4]);
                            map.put("idpel", rec3[5]);
                            map.put("besaruang", rec3[6]);
                            map.put("status", rec3[7]);
                            map.put("norek", rec3[8]);
                        }else{
                            map.put("tanggal",rec3[0]);
                            map.put("jam", rec3[1]);
                            map.put("userid",rec3[2]);
                            map.put("kdproduk", rec3[3]);
                            map.put("namaproduk",rec3[4]);
                            map.put("idpel", rec3[5]);
                            map.put("besaruang", rec3[6]);
                            map.put("status", rec3[7]);
                            map.put("norek", "null");
                        }
                        arraylist.add(map);
                    }
                    // The adapter receives the complete list once, after every record has been
                    // parsed.
                    ListViewAdapter adapter = new ListViewAdapter(getActivity(), arraylist);
                    list.setAdapter(adapter);
                }else {
                    list.setVisibility(View.GONE);
                    emptyStateLayout.setVisibility(View.VISIBLE);
                }

            }
        }
    }
}
