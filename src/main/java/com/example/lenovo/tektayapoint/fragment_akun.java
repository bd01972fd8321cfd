/*
 * Account tab: styles its labels with one asset font, wires each menu row to open its own
 * activity, and fetches the user's profile to fill name, e-mail and phone. onViewCreated copies
 * password, OTP and user ID from Preferences into static fields on umum before starting
 * CekprofilAsyncTask, because the task builds its message from those fields. The task sends a
 * message built by MessLokal.CreateMess with "0800" and "580000", then parses the reply into resp.
 * onPostExecute reads resp again on the UI thread. The logout row clears the stored login after a
 * confirmation dialog.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lenovo.tektayapoint.db.DataHelper;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class fragment_akun extends Fragment {
    RecyclerView recyclerView;
    RecyclerView.Adapter mAdapter;
    RecyclerView.Adapter adapters;
    RecyclerView.Adapter adapters1;
    private ArrayList<menu_akun> os_versions;
    TextView txtnama,txtemail,txtnohp,upgrade,edit,umums;
    Button button1;
    LinearLayout sp1,sp2,sp3,sp4,sp5,sp6,sp7;
    DataHelper dbHelper;
    private ProgressDialog pDialog;
    TextView txtpoin,txtreport,txtcu,txtcs,txtubahpassword,txtubahprinter,txtexit;
    TextView pengaturan;
    private MessLokal resp = new MessLokal();
    /**
     * Takes no arguments; the fragment gets its data from Preferences and the server call, not
     * from a Bundle.
     */
    public static fragment_akun newInstance() {
        fragment_akun fragment = new fragment_akun();
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_akun, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtpoin=(TextView)view.findViewById(R.id.tukar);
        txtreport=(TextView)view.findViewById(R.id.laporan);
        txtcu=(TextView)view.findViewById(R.id.cetakulang);
        txtcs=(TextView)view.findViewById(R.id.cs);
        txtubahpassword=(TextView)view.findViewById(R.id.ubahpassword);
        txtubahprinter=(TextView)view.findViewById(R.id.printer);
        txtexit=(TextView)view.findViewById(R.id.logout);
        txtnama=(TextView)view.findViewById(R.id.nama);
        txtemail=(TextView)view.findViewById(R.id.email);
        txtnohp=(TextView)view.findViewById(R.id.nohp);
        edit=(TextView)view.findViewById(R.id.edit);
        umums=(TextView)view.findViewById(R.id.umum);
        button1=(Button)view.findViewById(R.id.button1);
        pengaturan=(TextView)view.findViewById(R.id.pengaturan);
        // These must be set before the profile task is started below, since its doInBackground
        // reads umum.PASS, umum.OTP and umum.USER.
        umum.PASS = Preferences.getPASS(getActivity().getBaseContext());
        umum.OTP = Preferences.getOTP(getActivity().getBaseContext());
        umum.USER = Preferences.getUSERID(getActivity().getBaseContext());
        dbHelper = new DataHelper(getActivity());
        sp1=(LinearLayout)view.findViewById(R.id.sp1);
        sp2=(LinearLayout)view.findViewById(R.id.sp2);
        sp3=(LinearLayout)view.findViewById(R.id.sp3);
        sp4=(LinearLayout)view.findViewById(R.id.sp4);
        sp5=(LinearLayout)view.findViewById(R.id.sp5);
        sp6=(LinearLayout)view.findViewById(R.id.sp6);
        sp7=(LinearLayout)view.findViewById(R.id.sp7);
        // One Typeface is loaded from assets and shared by every label. The initials button gets
        // size 20, while the labels get 13.
        Typeface types = Typeface.createFromAsset(getActivity().getAssets(), "fonts/montserrat_medium.ttf");
        txtpoin.setTypeface(types);
        txtpoin.setTextSize(13);
        txtreport.setTypeface(types);
        txtreport.setTextSize(13);
        txtcu.setTypeface(types);
        txtcu.setTextSize(13);
        txtcs.setTypeface(types);
        txtcs.setTextSize(13);
        txtubahpassword.setTypeface(types);
        txtubahpassword.setTextSize(13);
        txtubahprinter.setTypeface(types);
        txtubahprinter.setTextSize(13);
        txtexit.setTypeface(types);
        txtexit.setTextSize(13);
        txtnama.setTypeface(types);
        txtnama.setTextSize(13);
        txtemail.setTypeface(types);
        txtemail.setTextSize(13);
        txtnohp.setTypeface(types);
        txtnohp.setTextSize(13);
        umums.setTypeface(types);
        umums.setTextSize(13);
        pengaturan.setTypeface(types);
        pengaturan.setTextSize(13);
        button1.setTypeface(types);
        button1.setTextSize(20);
        // execute returns at once, so the listeners below are set while the request runs. The
        // profile fields keep their layout defaults until onPostExecute fills them.
        new CekprofilAsyncTask().execute();

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent print = new Intent(getActivity(), profil.class);
                startActivity(print);
            }
        });
        sp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent print = new Intent(getActivity(), tukarpoint2.class);
                startActivity(print);
            }
        });
        sp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent print = new Intent(getActivity(), report.class);
                startActivity(print);
            }
        });
        sp3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent print = new Intent(getActivity(), bantuan.class);
                startActivity(print);
            }
        });
        sp4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent print = new Intent(getActivity(), cetakulang.class);
                startActivity(print);
            }
        });
        sp5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other rows, this row starts its activity from the clicked view's
                // context rather than from getActivity().
                Intent i = new Intent(view.getContext(), ubahpass.class);
                view.getContext().startActivity(i);
            }
        });
        sp6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent print = new Intent(getActivity(), panduan.class);
                startActivity(print);
            }
        });
        sp7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getContext())
                        .setMessage("Apakah Mau Keluar Dari Aplikasi?")
                        .setCancelable(false)
                        .setPositiveButton("Ya",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The stored login is cleared before the host activity
                                        // finishes. "Tidak" passes a null listener, so it only
                                        // closes the dialog.
                                        Preferences.clearLoggedInUser(getActivity().getBaseContext());
                                        getActivity().finish();
                                    }
                                })
                        .setNegativeButton("Tidak", null).show();
            }
        });

    }
    private class CekprofilAsyncTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(Void... params) {
            // hasil stays null unless a reply arrives and is parsed; onPostExecute does nothing on
            // null.
            String hasil	= null;
            String tjam = param.JamNow();
            String b47 = null;
            try {
                // b47 is the MD5 of the param.JamNow value, the param.TglNow value and a fixed
                // suffix. The same tjam is also passed to CreateMess. If hashing throws, b47 stays
                // null and is passed as null.
                b47 = param.MD5(tjam+param.TglNow()+"SALT_PLACEHOLDER");
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String b60 = "",b61="";
            // Joins password, OTP, a single space and umum.Imei with "|", e.g. "pw|123| |id".
            String b46 = umum.PASS+"|"+umum.OTP+"| |"+umum.Imei;
            MessLokal ms = new MessLokal();
            String jsonMessage = ms.CreateMess("0800", "", "580000", "", param.WaktuGMT(), param.JamNow(), tjam, param.MMDD(), "", "", "", "", umum.USER, "", "", b46, b47, "", "",b60,b61, "", "010", "b", "");
            // Before logging, the exact b46 substring is replaced with "*", so the password and
            // OTP joined in b46 are not printed.
            Log.d("Mskirim :", jsonMessage.replace(b46, "*"));
            try {
                // Any exception from sending or parsing is caught below, which leaves hasil null.
                String reply = KirimMess.sendtoserver(jsonMessage);
                if (reply != null) {
                    resp.PecahMess(reply);
                    hasil = resp.getB39();
                }
            } catch (Exception e) {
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
            if (result!=null) {
                // This re-reads resp rather than result; both hold the same B39 value, because
                // hasil was taken from resp.getB39().
                if (resp.getB39().equals("00")) {
                    // With limit -1, trailing empty fields are kept, so indexes 0 and 4 exist
                    // whenever B60 has at least five "|"-separated fields. Field 0 is shown as the
                    // name and field 4 as the e-mail.
                    String[] data =resp.getB60().split("\\|", -1);
                    txtnohp.setText(umum.USER);
                    txtnama.setText(data[0]);
                    txtemail.setText(data[4]);
                    // The button shows the first character of the name, e.g. "abc" gives "a". An
                    // empty name throws StringIndexOutOfBoundsException.
                    String initial=data[0].substring(0,1);
                    button1.setText(initial);
                }else if(resp.getB39().equals("11")) {

                }
            }
        }
    }
}
