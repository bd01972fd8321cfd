/*
 * Shows complaint entries as rows with date, message, subject, a status coloured by its value and
 * a Glide-loaded image, and opens a bottom sheet with the complaint's status history when a row's
 * container is tapped. The tap stores the row's ticket number in trxoder, resets
 * persondetailstatus, points nv at the new sheet's list and starts HistoryAsyncTask. That task
 * reads those three adapter fields, so it always fills the sheet opened by the latest tap. It
 * sends the ticket in one HTTP GET, splits the pipe- and tilde-delimited reply into
 * detailstatuskomplain entries and shows them through a Customdetailstatus_komplan adapter.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lenovo.tektayapoint.db.DataHelper;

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

public class Customkomplain extends RecyclerView.Adapter<Customkomplain.ViewHolder> {

    private Context context;
    /**
     * Backing rows for the list; its size is the item count, and each konten_komplain supplies the
     * text, image URL and ticket number for one position.
     */
    private List<konten_komplain> personstatus;
    /**
     * Raw reply body, written on the worker thread in doInBackground and parsed in onPostExecute;
     * it is only assigned when the reply is non-empty.
     */
    private String HasilRpt = null;
    DataHelper dbHelper;
    private TextView isikonten,tgl,ds;
    protected Cursor cursor;
    private RecyclerView nv,nv1;
    private ImageView imgkomplen;
    /**
     * Replaced by a fresh list on every tap, so each sheet holds only the entries parsed for its
     * own ticket.
     */
    List<detailstatuskomplain> persondetailstatus;
    List<statusdetail> personstatus1;
    RecyclerView.Adapter mAdapter,mAdapter1;
    ProgressDialog pDialog;
    /**
     * Ticket number of the most recently tapped row; it becomes the last field of the request
     * parameter.
     */
    String trxoder;
    private String HasilRpt1 = null;

    /**
     * The list is raw-typed and stored as given, so it must hold konten_komplain items or the
     * casts in onBindViewHolder throw ClassCastException.
     */
    public Customkomplain(Context context, List personstatus) {
        this.context = context;
        this.personstatus = personstatus;
    }

    @Override
    public Customkomplain.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The false flag inflates without attaching, because RecyclerView attaches the row view
        // itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout17_isikomplain, parent, false);

        Customkomplain.ViewHolder viewHolder = new Customkomplain.ViewHolder(v);

        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView isikonten;
        public TextView isikategori,tanggal,isistatus;
        public ImageView purl;
        public LinearLayout send;
        public ImageView imgkomplen;

        public ViewHolder(View itemView) {

            super(itemView);

            // Views are looked up once per holder, so each later bind only sets their contents.
            isikategori = (TextView)  itemView.findViewById(R.id.isikategori);
            isikonten = (TextView)  itemView.findViewById(R.id.isikonten);
            isistatus = (TextView)  itemView.findViewById(R.id.isistatus);
            tanggal = (TextView) itemView.findViewById(R.id.isitgl);
            imgkomplen = (ImageView)itemView.findViewById(R.id.imgkomplain);
            send = (LinearLayout) itemView.findViewById(R.id.ll);

            // One font from assets is applied to all four text views of the row, with a larger
            // size for the message.
            Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/montserrat_semibold.ttf");
            isikonten.setTypeface(type);
            isikonten.setTextSize(14);

            tanggal.setTypeface(type);
            tanggal.setTextSize(12);


            isikategori.setTypeface(type);
            isikategori.setTextSize(12);

            isistatus.setTypeface(type);
            isistatus.setTextSize(12);


        }
    }

    @Override
    public void onBindViewHolder(Customkomplain.ViewHolder holder, final int position) {
        // Tags the row view with its item so code holding only the view can read the entry back.
        holder.itemView.setTag(personstatus.get(position));


        ImageView imageView = holder.imgkomplen;

        konten_komplain pu = personstatus.get(position);
        holder.tanggal.setText(pu.getTgl());
        holder.isikonten.setText("Pesan : "+pu.getKet());

        // Only the three known statuses set a colour; any other value keeps whatever colour the
        // recycled view last had, while the text line after this chain is set for every status.
        if(pu.getStatus().equals("REQUEST")){
            holder.isistatus.setTextColor(Color.parseColor("#FFD40326"));
            holder.isistatus.setText("Status : "+pu.getStatus());
        }else if(pu.getStatus().equals("PROSES")){
            holder.isistatus.setTextColor(Color.parseColor("#FFFF8C00"));
            holder.isistatus.setText("Status : "+pu.getStatus());

        }else if(pu.getStatus().equals("SELESAI")){
            holder.isistatus.setTextColor(Color.parseColor("#FF35E10A"));
            holder.isistatus.setText("Status : "+pu.getStatus());
        }
        holder.isistatus.setText("Status : "+pu.getStatus());
        holder.isikategori.setText("Subject : "+pu.getKategori());

        // Logs each bound message at error level under a fixed tag.
        Log.e("AUTO CEK SALDO", pu.getKet());
        // Glide loads the image asynchronously and shows the shop drawable until the load
        // completes.
        Glide.with(context)
                .load(pu.getUrl())
                .placeholder(R.drawable.shop)
                .into(imageView);

        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the index captured when the row was bound, so the ticket comes from
                // that entry of the list.
                trxoder = personstatus.get(position).getNotiket();
                Dialog customView = new BottomSheetDialog(context);
                customView.setContentView(R.layout.layout17_detailkomplain);

                nv=(RecyclerView)customView.findViewById(R.id.rc);
                ds =(TextView)customView.findViewById(R.id.ds);
                // A one-column vertical grid behaves as a plain vertical list.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context,1,GridLayoutManager.VERTICAL,false);
                nv.setLayoutManager(gridLayoutManager);
                persondetailstatus = new ArrayList<>();
                // The task starts before the sheet is shown; its entries appear once onPostExecute
                // sets the adapter.
                new Customkomplain.HistoryAsyncTask().execute();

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


    /**
     * Runs the history request off the main thread and fills the sheet opened by the last tap; it
     * reads trxoder, nv and persondetailstatus from the adapter when it runs.
     */
    private class HistoryAsyncTask extends AsyncTask<Void, Integer, String> {


        @Override
        protected void onPreExecute() {

            // Indeterminate progress dialog kept in pDialog so onPostExecute can dismiss it.
            pDialog = ProgressDialog.show(context, "", "Request to server ...", true);


        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays "16" unless a non-empty body is read, when it becomes "00"; an IOException or
            // an empty reply leaves "16", which onPostExecute reports as no server response.
            String hasil = "16";

            String ch = "abcdefghiklmnopqrstupwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
            String a = param.rands(ch,5);

            // Pipe-joined fields with the ticket last, e.g. user U and ticket T give "...|U|T".
            String prm = umum.KdBank+"|"+umum.KdMbis+"|"+umum.KdMain+"|"+umum.USER+"|"+trxoder;

            // Base64 from commons-codec over the string's bytes in the platform default charset.
            byte[] encodedBytes = Base64.encodeBase64(prm.getBytes());

            String pmes = null;
            try {
                // If either exception is thrown pmes stays null, and the concatenation below then
                // appends the four characters "null".
                pmes = param.MD5(umum.USER+param.TglNow());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The id value is five characters from param.rands, the Base64 text, five more
            // characters and pmes, in that order.
            String st = a+new String(encodedBytes)+param.rands(ch,5)+pmes;

            String result = "";
            String urlString = "https://api.complaints.example:8990/komplen_prod/refstatus_detail.php?id="+st;


            try {
                URL url = new URL(urlString);

                URLConnection conn = url.openConnection();

                // Reads in the default charset and appends lines with no separator, so any line
                // breaks in the reply are dropped.
                BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String line = "";

                while ((line = rd.readLine()) != null) {
                    result =  result + line;
                }

                rd.close();
                if(!result.equals("")){
                    HasilRpt = result;
                    hasil = "00";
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

            if (result.equals("00")) {
                // A reply starting with "err" adds nothing, leaving the sheet's list empty with no
                // message.
                if(!HasilRpt.startsWith("err")){

                    String[] ArrRespBarang;  //untuk array root
                    // Records are split on "|" after trimming, then fields on "~"; each record
                    // needs at least five fields, e.g. "a~b~c~d~e|f~g~h~i~j" yields two entries,
                    // while a shorter record throws ArrayIndexOutOfBoundsException.
                    ArrRespBarang = HasilRpt.trim().split("\\|");
                    for (String record: ArrRespBarang){
                        String[] fields = record.split("\\~");
                        persondetailstatus.add(new detailstatuskomplain(fields[0],fields[1],fields[2],fields[3],fields[4]));
                    }


                    // A new adapter is built per reply and attached to the list of the sheet from
                    // the latest tap.
                    mAdapter = new Customdetailstatus_komplan(context, persondetailstatus);
                    nv.setAdapter(mAdapter);

                }
            } else {

                // Any result other than "00" ends here with a warning dialog.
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
