/*
 * Binds a list of barang items to product cards and adds a tapped item to a local SQLite cart.
 * Each card shows name, selling price, discount and the struck-out base price, and the item's
 * status decides whether it shows the add button or a stock label. Tapping the button queries
 * cartdesaku by item code. A row whose column at index 3 matches raises a dialog; otherwise a row
 * with quantity 1 is inserted and cart3toko is reset to one row built from umum values. After each
 * tap umum.qty is set to the number of cartdesaku rows.
 */
package com.example.lenovo.tektayapoint;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lenovo.tektayapoint.db.DataHelper;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import java.util.List;

public class CustomBarang extends RecyclerView.Adapter<CustomBarang.ViewHolder> {

    private Context context;
    /**
     * Backing list whose size is the item count. The constructor takes a raw List, so a non-barang
     * element only fails, with ClassCastException, when it is bound.
     */
    private List<barang> personUtils;
    /**
     * Shared by all cards: every bind replaces it, and click listeners read this field at click
     * time.
     */
    DataHelper dbHelper;
    /**
     * Holds the cart lookup from the latest tap and is closed in both branches of the click
     * handler.
     */
    protected Cursor cursor;
    protected Cursor cursor1;
    protected Cursor cursorkd;

    public CustomBarang(Context context, List personUtils) {
        this.context = context;
        this.personUtils = personUtils;
    }

    /**
     * Looks up the card's views once and styles them: Lato Bold at 13sp for the name, Lato Regular
     * for the rest, with the detail text at 11sp and the button at 10sp.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView pName;
        public TextView pharga;
        public TextView stok;
        public TextView pdetailproduk;
        public TextView pdiskon;
        public TextView phargajual;
        public ImageView pJobProfile;
        public Button send;

        public ViewHolder(View itemView) {
            super(itemView);
            pName = (TextView) itemView.findViewById(R.id.textView4);
            pharga = (TextView) itemView.findViewById(R.id.textView266);
            stok = (TextView) itemView.findViewById(R.id.txtstok);
            pdetailproduk = (TextView) itemView.findViewById(R.id.textView5);
            pdiskon=  (TextView)itemView.findViewById(R.id.textView2666);
            phargajual=  (TextView)itemView.findViewById(R.id.textView290);
            // Strike-through is set once per holder, so phargajual, which gets the base price from
            // getHarga, is always drawn crossed out.
            phargajual.setPaintFlags(phargajual.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            pJobProfile = (ImageView) itemView.findViewById(R.id.imageView2);
            send = (Button) itemView.findViewById(R.id.button);

            // Fonts are read from assets for every new holder, so both files must ship with the
            // app or createFromAsset throws.
            Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/Lato-Regular.ttf");
            Typeface types = Typeface.createFromAsset(context.getAssets(),"fonts/Lato-Bold.ttf");
            pName.setTypeface(types);
            pName.setTextSize(13);
            pharga.setTypeface(type);
            pharga.setTextSize(13);
            phargajual.setTypeface(type);
            phargajual.setTextSize(13);
            stok.setTypeface(type);
            stok.setTextSize(13);
            pdetailproduk.setTypeface(type);
            pdetailproduk.setTextSize(11);
            send.setTypeface(type);
            send.setTextSize(10);
        }

    }
    void tampilData()
    {

    }
    @Override
    public CustomBarang.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_barang,parent,false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The root view's tag holds the bound item.
        holder.itemView.setTag(personUtils.get(position));
        dbHelper = new DataHelper(context.getApplicationContext());
        barang pu = personUtils.get(position);
        ImageView imageView = holder.pJobProfile;
        holder.pName.setText(pu.getNmbarang());
        // pharga gets the selling price (getHargajual) and phargajual the base price (getHarga),
        // both formatted by param.rupiah.
        holder.pharga.setText(param.rupiah(pu.getHargajual()));
        holder.pdetailproduk.setText(pu.getKet());
        holder.phargajual.setText(param.rupiah(pu.getHarga()));
        holder.pdiskon.setText(pu.getDiskon()+" %");
        Glide.with(context).load(pu.getUrlbarang()).placeholder(R.drawable.shop).into(imageView);
        // Both branches set visibility explicitly because holders are recycled. Only the exact
        // text "tersedia" shows the add button; any other status hides it and shows the stock
        // label. getStatus() must not be null.
        if( pu.getStatus().equals("tersedia"))
        {
            holder.send.setVisibility(View.VISIBLE);
            holder.stok.setVisibility(View.GONE);
        }
        else
        {
            holder.send.setVisibility(View.GONE);
            holder.stok.setVisibility(View.VISIBLE);
        }
        // The discount is compared as the text "0": that text hides the percent and the struck
        // price, and any other text shows both.
        if( pu.getDiskon().equals("0"))
        {
            holder.pdiskon.setVisibility(View.GONE);
            holder.phargajual.setVisibility(View.GONE);
        }
        else
        {
            holder.pdiskon.setVisibility(View.VISIBLE);
            holder.phargajual.setVisibility(View.VISIBLE);
        }
        // The listener captures this bind's position and reads personUtils at click time, so that
        // index must still be valid when the user taps.
        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                barang orders = (barang) view.getTag();
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                // Looks up cart rows for this item code, passed as a bound argument.
                cursor = db.rawQuery("SELECT * FROM cartdesaku where kdbarang=?", new String[]{personUtils.get(position).getKdbarang().toString()});
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        // Walks every returned row and compares the column at index 3 with the
                        // item code.
                        for (int i = 0; i < cursor.getCount(); i++) {
                            cursor.moveToPosition(i);
                            String kdbarang = cursor.getString(3).toString();
                            String kdbarang1 = personUtils.get(position).getKdbarang();
                            if (kdbarang.equals(kdbarang1)) {
                                // A match only shows a bottom dialog saying the item is already in
                                // the cart; nothing is written.
                                new BottomDialog.Builder(context)
                                        .setTitle("Oopss!")
                                        .setContent("Sudah mempunyai barang yg sama, silahkan cek kerajang belanja")
                                        .setPositiveText("OK")
                                        .setNegativeText("CANCEL")
                                        .setPositiveBackgroundColorResource(R.color.colorPrimary)
                                        .setPositiveTextColorResource(android.R.color.white)
                                        .onPositive(new BottomDialog.ButtonCallback() {
                                            @Override
                                            public void onClick(BottomDialog dialog) {
                                                Log.d("BottomDialogs", "Do something!");
                                            }
                                        })
                                        .show();
                            }
                            else
                            {
                                // countst starts at 0 and is incremented once, so the stored
                                // jmlbarang is always "1".
                                int countst=0;
                                countst++;
                                String sql = "insert into cartdesaku(kdtoko,kdkategori,kdbarang,nmbarang,harga,jmlbarang,urlbarang)  values(?,?,?,?,?,?,?)";
                                // The stored price is the selling price (getHargajual), not the
                                // base price. Each value goes through String.valueOf, so a null
                                // object is stored as the text "null".
                                db.execSQL(sql, new Object[]{String.valueOf(umum.kdtoko), String.valueOf(personUtils.get(position).getKdkategori()), String.valueOf(personUtils.get(position).getKdbarang()), String.valueOf(personUtils.get(position).getNmbarang()), String.valueOf(personUtils.get(position).getHargajual()), String.valueOf(countst), String.valueOf(personUtils.get(position).getUrlbarang())});
                                // cart3toko is emptied before the insert, so it keeps a single row
                                // numbered '1' holding umum.kdtoko, umum.biayaongkir and
                                // umum.biayapengelola.
                                String sql3 = "delete from cart3toko";
                                db.execSQL(sql3);
                                String sql2 = "insert into cart3toko(no,kdtoko,ongkir,layanan) values('1',?,?,?)";
                                db.execSQL(sql2, new Object[]{String.valueOf(umum.kdtoko), String.valueOf(umum.biayaongkir), String.valueOf(umum.biayapengelola)});
                            }
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                }
                else
                {
                    // No cart row exists for this code, so the same one-unit insert and cart3toko
                    // reset run directly.
                    int countst=0;
                    countst++;
                    String sql = "insert into cartdesaku(kdtoko,kdkategori,kdbarang,nmbarang,harga,jmlbarang,urlbarang)  values(?,?,?,?,?,?,?)";
                    db.execSQL(sql, new Object[]{String.valueOf(umum.kdtoko), String.valueOf(personUtils.get(position).getKdkategori()), String.valueOf(personUtils.get(position).getKdbarang()), String.valueOf(personUtils.get(position).getNmbarang()), String.valueOf(personUtils.get(position).getHargajual()), String.valueOf(countst), String.valueOf(personUtils.get(position).getUrlbarang())});
                    String sql3 = "delete from  cart3toko";
                    db.execSQL(sql3);
                    String sql2 = "insert into cart3toko(no,kdtoko,ongkir,layanan) values('1',?,?,?)";
                    db.execSQL(sql2, new Object[]{String.valueOf(umum.kdtoko), String.valueOf(umum.biayaongkir), String.valueOf(umum.biayapengelola)});
                    // The empty cursor is closed here; the non-empty branch closes it after its
                    // loop.
                    cursor.close();
                }
                // Counts cartdesaku rows, not summed quantities, so two different items give 2
                // whatever their jmlbarang.
                umum.qty = (int) DatabaseUtils.queryNumEntries(db, "cartdesaku");
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, not copied, so outside changes to it appear here once the
        // adapter is notified.
        return personUtils.size();
    }


}
