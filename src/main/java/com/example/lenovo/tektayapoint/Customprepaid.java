/*
 * Shows each prepaid denomination as a button; tapping one runs a background inquiry and, if the
 * reply succeeds, opens a payment summary sheet. A row tap stores the chosen amount in the adapter
 * field denom and starts InqSetoranAsyncTask, which reads that field. The task parses the server
 * reply into the shared inquiry message. Its onPostExecute and the pay button then read fields
 * from that message, so each inquiry overwrites the values the next sheet shows. The customer
 * number comes from the global umum.nohpdenom, and the pay step writes the globals umum.bprodva
 * and umum.kdbayar before starting metodepembyarar.
 */
package com.example.lenovo.tektayapoint;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lenovo.tektayapoint.db.DataHelper;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class Customprepaid extends RecyclerView.Adapter<Customprepaid.ViewHolder> {
    private Context context;
    private List<kontenlinkaja> personUtils;
    /**
     * One message object serves every inquiry: PecahMess fills it in the background, and
     * onPostExecute and the pay listener read it afterwards.
     */
    private final MessLokal inquiry = new MessLokal();
    private MessLokal resp = new MessLokal();

    private ProgressDialog pDialog;

    /**
     * Product code sent in the inquiry request; the same literal appears again in bprodva and the
     * BPROD extra.
     */
    private String prod = "601";
    private String pendingToken;
    DataHelper dbHelper;
    /**
     * Set on the UI thread by a row tap and read later by the task, so the task uses whatever
     * amount the latest tap stored.
     */
    private String denom;

    /**
     * The raw List is kept by reference; its elements must be kontenlinkaja or the typed read in
     * onBindViewHolder throws ClassCastException.
     */
    public Customprepaid(Context context, List persons) {
        this.context = context;
        this.personUtils = persons;
    }

    @Override
    public Customprepaid.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prepaid, parent, false);
        Customprepaid.ViewHolder viewHolder = new Customprepaid.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final Customprepaid.ViewHolder holder, final int position) {
        holder.itemView.setTag(personUtils.get(position));
        final kontenlinkaja pu = personUtils.get(position);
        holder.pName.setText(param.rupiah(pu.getDenom()));

        // A new DataHelper is created on every bind and replaces the previous one.
        dbHelper = new DataHelper(context);


        holder.pName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The amount is read at tap time, using the position captured when the row was
                // bound.
                denom = personUtils.get(position).getDenom();

                // Only the literal text "null" counts as a missing customer number; any other
                // value, including an empty string, starts the inquiry.
                if (!umum.nohpdenom.equals("null")) {
                    Log.e("produk", "error: " + denom);

                    new InqSetoranAsyncTask().execute();
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setIcon(R.drawable.warning);
                    alert.setTitle("PERINGATAN:");
                    alert.setMessage("ID PEL / No Meter Masih Kosong !");
                    alert.setPositiveButton("OK", null);
                    alert.show();
                }


            }
        });

    }

    @Override
    public int getItemCount() {
        return personUtils.size();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Button pName;
        public ImageView pJobProfile;
        public CardView send;

        public ViewHolder(View itemView) {
            super(itemView);
            pName = (Button) itemView.findViewById(R.id.btndenom);

            // Each new holder loads the typeface from assets again.
            Typeface type = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/montserrat_bold.ttf");
            pName.setTypeface(type);
            pName.setTextSize(12);


        }
    }


    private class InqSetoranAsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            // A modal, indeterminate dialog kept in pDialog so onPostExecute can close it.
            pDialog = ProgressDialog.show(context, "", "Request to server ...", true);
        }

        @Override
        protected String doInBackground(Void... params) {

            // Stays null if building, sending or parsing fails, or if the server gives no reply;
            // onPostExecute treats null as "show nothing".
            String value = null;

            String result = null;
            param.nolkiri(denom.replace(".", ""), 12);

            try {

                // The customer number is passed in two argument positions. Either checked
                // exception is only printed, which leaves result null.
                result = paramater.reqinq(umum.nohpdenom, prod, "400", umum.nohpdenom, "");

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            try {
                // Any exception from sending or parsing is caught here. The task's result is the
                // reply's B39 code, not the whole message.
                String reply = KirimMess.sendtoserver(result);
                if (reply != null) {
                    inquiry.PecahMess(reply);
                    value = inquiry.getB39();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return value;
        }


        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed and the field cleared before anything else, so the spinner
            // closes even when the result is null.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            if (result != null) {
                // Only code "00" opens the sheet; any other code leaves the screen unchanged.
                if (inquiry.getB39().equals("00")) {
                    String totaltagihan;


                    final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
                    mBottomSheetDialog.setContentView(R.layout.item_detailbayar);


                    TextView txttagihan = (TextView) mBottomSheetDialog.findViewById(R.id.txttagihan);
                    TextView total = (TextView) mBottomSheetDialog.findViewById(R.id.total);
                    TextView txttotal = (TextView) mBottomSheetDialog.findViewById(R.id.txttotal);
                    Button pay = (Button) mBottomSheetDialog.findViewById(R.id.btnlanjut);


                    Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/Consolas.ttf");
                    txttagihan.setTypeface(type);
                    txttagihan.setTextSize(12);
                    total.setTypeface(type);
                    total.setTextSize(12);
                    txttotal.setTypeface(type);
                    txttotal.setTextSize(12);

                    txttagihan.setText(inquiry.getB61());
                    // Both values must be plain digit strings for Integer.valueOf. For example,
                    // denom "20000" plus B2 "2500" gives 22500, which is then formatted for
                    // display.
                    totaltagihan = param.rupiah(String.valueOf(Integer.valueOf(denom) + Integer.valueOf(inquiry.getB2())));
                    txttotal.setText(totaltagihan);

                    pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent tkdaf=new Intent(context,metodepembyarar.class);
                            // Dots are stripped from the formatted total, so a total shown as
                            // 22.500 is stored as 22500 in the pipe-joined string
                            // "601|<id>|22500|pre".
                            umum.bprodva="601|"+umum.nohpdenom+"|"+totaltagihan.replace(".", "")+"|pre" ;
                            umum.kdbayar="pre";

                            // The next screen receives the total and the inquiry's B11, B60, B62,
                            // B63 and B46 fields as extras, read from the shared message when the
                            // pay button is tapped.
                            tkdaf.putExtra("IDPAY", "PAYMENTKUNCI");
                            tkdaf.putExtra("BIT4", totaltagihan.replace(".", ""));
                            tkdaf.putExtra("BIT11", inquiry.getB11());
                            tkdaf.putExtra("BIT60", inquiry.getB60());
                            tkdaf.putExtra("NMPRODUK", "PLN PREPAID (TOKEN)");
                            tkdaf.putExtra("BIT62", inquiry.getB62());
                            tkdaf.putExtra("BIT63", inquiry.getB63());
                            tkdaf.putExtra("BIT46", inquiry.getB46());
                            tkdaf.putExtra("IDPEL",umum.nohpdenom);
                            tkdaf.putExtra("BPROD", "601");
                            tkdaf.putExtra("IDKODE", "PRD");
                            tkdaf.putExtra("BKET", "");
                            view.getContext().startActivity(tkdaf);
                        }
                    });


                    // The sheet can be dismissed without paying, which leaves the globals
                    // untouched.
                    mBottomSheetDialog.setCancelable( true );
                    mBottomSheetDialog.show();

                } else if (inquiry.getB39().equals("11")) {

                }


            }
        }
    }
}
