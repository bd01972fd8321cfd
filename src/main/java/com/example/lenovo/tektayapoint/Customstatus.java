/*
 * Lists konten_status orders with their date, number and a colored status, and on a tap opens a
 * bottom sheet with that order's item lines and delivery history fetched from the server. Each
 * click stores the order number in trxoder, rebuilds the two lists and points nv, nv1 and ds at
 * the new sheet's views, then starts HistoryAsyncTask. The task fills the lists from
 * pipe-separated, tilde-split replies in onPostExecute on the main thread. These adapter fields
 * are therefore state shared between the click and the task, and a later click replaces them.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class Customstatus extends RecyclerView.Adapter<Customstatus.ViewHolder> {

    private Context context;
    private List<konten_status> personstatus;
    /**
     * Raw replies from the detail and delivery requests, written in doInBackground and read in
     * onPostExecute.
     */
    private String HasilRpt = null;
    private String HasilRpt1 = null;
    private TextView ds;
    private RecyclerView nv,nv1;
    List<detailstatusbarang> persondetailstatus;
    List<statusdetail> personstatus1;
    RecyclerView.Adapter mAdapter,mAdapter1;
    ProgressDialog pDialog;
    /**
     * Order number of the most recently tapped row, read by the background task to build its
     * request.
     */
    String trxoder;

    public Customstatus(Context context, List personstatus) {
        this.context = context;
        this.personstatus = personstatus;
    }

    @Override
    public Customstatus.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout17_isikomplain, parent, false);

        Customstatus.ViewHolder viewHolder = new Customstatus.ViewHolder(v);

        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView isikategori,tanggal,isistatus;
        public LinearLayout send;
        public ImageView imgkomplen;

        public ViewHolder(View itemView) {

            super(itemView);

            isikategori = (TextView)  itemView.findViewById(R.id.isikategori);
            isistatus = (TextView)  itemView.findViewById(R.id.isistatus);
            tanggal = (TextView) itemView.findViewById(R.id.isitgl);
            imgkomplen = (ImageView)itemView.findViewById(R.id.imgkomplain);
            send = (LinearLayout) itemView.findViewById(R.id.ll);

            Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/montserrat_semibold.ttf");
            tanggal.setTypeface(type);
            tanggal.setTextSize(12);

            isikategori.setTypeface(type);
            isikategori.setTextSize(12);

            isistatus.setTypeface(type);
            isistatus.setTextSize(12);
        }
    }

    @Override
    public void onBindViewHolder(Customstatus.ViewHolder holder, final int position) {
        holder.itemView.setTag(personstatus.get(position));

        konten_status pu = personstatus.get(position);
        holder.tanggal.setText(pu.getTglorder());
        holder.isikategori.setText("No Order : "+pu.getNoorder());

        // Only these three statuses set a color; any other status sets none, so the row keeps
        // whatever text color its view already has.
        if(pu.getStatus().equals("BAYAR")){
            holder.isistatus.setTextColor(Color.parseColor("#FFD40326"));
        }else if(pu.getStatus().equals("SUDAH DI ANTAR")){
            holder.isistatus.setTextColor(Color.parseColor("#FFFF8C00"));
        }else if(pu.getStatus().equals("SUDAH DITERIMA")){
            holder.isistatus.setTextColor(Color.parseColor("#FF35E10A"));
        }
        holder.isistatus.setText("Status : "+pu.getStatus());
        holder.imgkomplen.setImageResource(R.drawable.shop);

        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the list at click time using the position captured when the row was bound.
                trxoder = personstatus.get(position).getNoorder();
                Dialog customView = new BottomSheetDialog(context);
                customView.setContentView(R.layout.item_status);

                nv=(RecyclerView)customView.findViewById(R.id.rc);
                nv1=(RecyclerView)customView.findViewById(R.id.rc1);
                ds =(TextView)customView.findViewById(R.id.ds);
                nv.setLayoutManager(new GridLayoutManager(context,1,GridLayoutManager.VERTICAL,false));
                nv1.setLayoutManager(new GridLayoutManager(context,1,GridLayoutManager.VERTICAL,false));
                // New lists are made for each click so a sheet does not show rows from an earlier
                // order.
                persondetailstatus = new ArrayList<>();
                personstatus1 = new ArrayList<>();
                // The task starts before show(), but its results reach the main thread only after
                // this handler returns, so the sheet's views are ready first.
                new Customstatus.HistoryAsyncTask().execute();

                Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/montserrat_semibold.ttf");
                ds.setTypeface(type);
                ds.setTextSize(16);

                customView.setCancelable(true);
                customView.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return personstatus.size();
    }

    private class HistoryAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(context, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Result code: it stays "16" unless both replies arrive non-empty, which makes it
            // "00"; an IOException on either request also leaves "16".
            String hasil = "16";

            String ch = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            String a = param.rands(ch,5);

            // Pipe-joined request fields built from the static umum values plus the tapped order
            // number.
            String prm = umum.KdBank+"|"+umum.KdMbis+"|"+umum.KdMain+"|"+umum.USER+"|"+trxoder;

            byte[] encodedBytes = Base64.encodeBase64(prm.getBytes());

            String pmes = null;
            try {
                pmes = param.MD5(umum.USER+param.TglNow());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The id parameter is a param.rands block, the Base64 text of prm, a second
            // param.rands block, then pmes; if hashing failed, pmes is null and is appended as the
            // text null.
            String st = a+new String(encodedBytes)+param.rands(ch,5)+pmes;

            try {
                HasilRpt = ambil("https://api.shop-server.example:8990/warung_prod/refstatus_detail.php?id="+st);
                // The delivery request runs only if the detail request succeeds, because an
                // IOException in the first skips it.
                HasilRpt1 = ambil("https://api.shop-server.example:8990/warung_prod/refstatus_pengiriman.php?id="+st);
                if(!HasilRpt.equals("") && !HasilRpt1.equals("")){
                    hasil = "00";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return hasil;
        }

        private String ambil(String urlString) throws IOException {
            // Lines are joined without separators, so a reply spread over several lines reads as
            // one string.
            String result = "";
            URL url = new URL(urlString);
            URLConnection conn = url.openConnection();
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = "";
            while ((line = rd.readLine()) != null) {
                result =  result + line;
            }
            rd.close();
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before any result handling, whether or not the request
            // succeeded.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }

            if (result.equals("00")) {
                // A reply starting with err is skipped, and its list stays empty with no adapter
                // set.
                if(!HasilRpt.startsWith("err")){
                    // nmbarang~qty~harga
                    for (String record: HasilRpt.trim().split("\\|")){
                        // Each record needs at least three tilde fields or fields[2] throws
                        // ArrayIndexOutOfBoundsException; for example, A~2~5000|B~1~3000 gives two
                        // rows.
                        String[] fields = record.split("\\~");
                        persondetailstatus.add(new detailstatusbarang(fields[0],fields[1],fields[2]));
                    }
                    mAdapter = new Customdetailstatusbarang(context, persondetailstatus);
                    nv.setAdapter(mAdapter);
                }
                if(!HasilRpt1.startsWith("err")){
                    // tanggal~jam~status
                    for (String record: HasilRpt1.trim().split("\\|")){
                        String[] fields = record.split("\\~");
                        personstatus1.add(new statusdetail(fields[0],fields[1],fields[2]));
                    }
                    mAdapter1 = new Customdetailstatus(context, personstatus1);
                    nv1.setAdapter(mAdapter1);
                }
            } else {
                // Any code other than "00", including a failed request, ends in this generic
                // server-not-responding alert.
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setIcon(R.drawable.warn);
                alert.setTitle("Err :");
                alert.setMessage("Server Tidak Respon");
                alert.setPositiveButton("OK", null);
                alert.show();
            }
        }
    }
}
