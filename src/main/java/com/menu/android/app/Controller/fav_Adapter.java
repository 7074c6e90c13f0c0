/*
 * Shows a list of Model_items rows in one of three modes, picked by matching the adapter's context
 * text against "cart" and "select_last_order": an editable cart, a read-only past order, or a
 * favorites list. In cart mode the plus and minus buttons change a line's quantity. They save the
 * whole cart from Global as JSON in the default SharedPreferences under "listString" and recompute
 * the subtotal, discount, fee and grand total shown in TextViews held by Global. Deleting a row
 * asks for confirmation, removes it from the global cart, saves, and restarts the cart screen.
 * Tapping any row opens Product_details for that product.
 */
package com.menu.android.app.Controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Core.Session;
import com.menu.android.app.Model.Model_items;
import com.menu.android.app.R;
import com.menu.android.app.View.Product_details;
import com.menu.android.app.View.cart;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Almost all cart state lives in the Global application object, so every instance of this adapter
 * reads and writes the same running totals.
 */
public class fav_Adapter extends RecyclerView.Adapter<fav_Adapter.ViewHorder> {
    /**
     * The constructor stores the caller's list by reference, so clearRecyle empties the caller's
     * list as well.
     */
    List<Model_items> list = new ArrayList<>();
    String add = "" ;
    Context context;
    Global global;
    SharedPreferences sharedPreferences;
    private Session session;
    /**
     * US symbols make every formatted amount use '.' as the decimal separator. The charges label
     * can then split a formatted total and parse it back with Double.parseDouble.
     */
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);

    /**
     * True until the last row binds in cart mode. While true, the store-grouping block at the end
     * of onBindViewHolder runs.
     */
    Boolean firstShown = true;

    /**
     * One field shared by every row. Each cart bind and each plus or minus click overwrites it
     * with the unit price of the row in hand.
     */
    float unitPrice = 0;
    /**
     * Store-name text of the row bound just before, compared with the next row to hide repeated
     * store headers.
     */
    String last_store_name = "";


    public fav_Adapter(Context context, List<Model_items> list) {
        this.context = context;
        this.list = list;
        // Casting requires the application object to be Global. setContext stores this context,
        // which the click handlers later use to start activities.
        global = (Global) context.getApplicationContext();
        global.setContext(context);
        session = new Session(context);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

    }

    /**
     * Each position gets its own view type, so a recycled holder only goes back to the position it
     * was made for. The per-row listeners and hidden views therefore never carry over to another
     * row.
     */
    @Override
    public int getItemViewType(int position) {

        return position;

    }

    @Override
    public fav_Adapter.ViewHorder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        // For an activity context the text matched is normally its class name, so any activity
        // whose name contains "cart" also gets the cart layout and cart behaviour.
        if (viewGroup.getContext().toString().contains("cart") || viewGroup.getContext().toString().contains("select_last_order")) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cart_item, null);

        } else {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.favorite_item, null);
        }

        ViewHorder viewHorder = new ViewHorder(v);
        return viewHorder;
    }

    @Override
    public void onBindViewHolder(final ViewHorder holder, final int position) {

        final Model_items data = list.get(position);
        // Past-order rows are read-only. The store header and both quantity buttons are hidden.
        if (context.toString().contains("select_last_order")) {
            holder.namecell.setVisibility(View.GONE);
            holder.plus.setVisibility(View.GONE);
            holder.minus.setVisibility(View.GONE);

        }
        // prop and count are looked up only for cart and past-order rows, so elsewhere setText
        // throws here. The empty catch then also skips holder.c, leaving its layout text.
        try {
            holder.prop.setText(data.getProduct_size());
            if (data.getProduct_size().length() == 0) {
                holder.prop.setVisibility(View.GONE);

            }
            holder.count.setText(" X " + data.getCount());
            holder.c.setText(data.getCount());
        } catch (Exception ex) {
        }


        if (context.toString().contains("cart")) {

            // Unit price is the product price plus its additions, e.g. 20 + 2.75 = 22.75. The
            // price label below shows this figure.
            unitPrice = Float.parseFloat(data.getProduct_price()) + Float.parseFloat(data.getAddtions_price());

            // The quantity is read back from holder.c's text and written to the line, with its line
            // total, so the order and the saved cart carry it. The running cart total
            // global.getCart_total() grows by one unit price.
            holder.plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recomputed on each click because binding later rows overwrites the shared
                    // field.
                    unitPrice = (Float.parseFloat(data.getProduct_price()) + Float.parseFloat(data.getAddtions_price()));
                    // The current quantity comes from holder.c's text. For "2", count shows " X 3"
                    // and c becomes "3"; a non-numeric text throws NumberFormatException.
                    holder.count.setText(" X " + (Integer.parseInt(holder.c.getText().toString()) + 1));
                    holder.c.setText((Integer.parseInt(holder.c.getText().toString()) + 1) + "");
                    data.setCount(holder.c.getText().toString());
                    // Line total is the unit price times the new quantity, e.g. 22.75 × 3 = 68.25,
                    // stored as a float string.
                    data.setProduct_price_after("" + unitPrice * Integer.parseInt(data.getCount()));
                    // commit writes synchronously, so the saved cart already holds the new
                    // quantity before the totals are redrawn.
                    sharedPreferences.edit().putString("listString", new Gson().toJson(global.getCart())).commit();

                    // Adding one unit raises the running subtotal by exactly one unit price,
                    // without summing the cart again.
                    float cartTotal = global.getCart_total() + unitPrice;
                    // Tax/service is a percentage, e.g. cartTotal 45.5 at 15 gives fee 6.825.
                    // The discount branches below recompute it on the discounted amount.
                    double fee = cartTotal * (global.getTotal_tax_service() / 100.0);
                    // "value" is a flat discount taken off before the fee, e.g. cartTotal 45.5,
                    // dis 5, tax 15 gives 40.5 and fee 6.075. The stored total after discount is
                    // still cartTotal.
                    if (global.getDis_type().equals("value")) {

                        global.getTotal_discound().setText(new DecimalFormat("##.##", symbols).format(cartTotal - global.getDis()) + " ريال");
                        fee = (cartTotal - global.getDis()) * (global.getTotal_tax_service() / 100.0);

                        global.getFees().setText(new DecimalFormat("##.##", symbols).format(fee) + " ريال");
                        global.getTotala().setText(new DecimalFormat("##.##", symbols).format(cartTotal) + " ريال");
                        // Grand total is the discounted subtotal plus fee, plus the service-charge
                        // percentage of the discounted subtotal, plus delivery cost. For example
                        // 40.5 + 6.075 + 4.05 (service 10) + 7 = 57.625 before two-decimal
                        // formatting.
                        global.getTotal_amount().setText(new DecimalFormat("##.##", symbols).format(cartTotal - global.getDis() + fee + (cartTotal - global.getDis()) * (Double.parseDouble(global.getService_charges()) / 100) + Float.parseFloat(global.getDelivary_cost())) + " ريال");

                        // Amount holds only subtotal plus fee; discount, service charge and
                        // delivery are not part of it.
                        global.setAmount(cartTotal + fee);
                        global.setTotal_after_dis(cartTotal);

                        // Saved last so the next plus or minus click starts from this subtotal.
                        global.setCart_total(cartTotal);

                    } else if (global.getDis_type().equals("per")) {
                        // "per" multiplies dis by cartTotal directly, so dis is a fraction, e.g.
                        // 0.1 of 45.5 gives 4.55 off and 40.95 shown.
                        global.getTotal_discound().setText(new DecimalFormat("##.##", symbols).format(cartTotal - (global.getDis() * cartTotal)) + " ريال");

                        fee = (cartTotal - (global.getDis() * (cartTotal))) * (global.getTotal_tax_service() / 100.0);


                        global.getFees().setText(new DecimalFormat("##.##", symbols).format(fee) + " ريال");
                        global.getTotala().setText(new DecimalFormat("##.##", symbols).format(cartTotal) + " ريال");
                        // Same sum as the value branch, with the discount taken as dis ×
                        // cartTotal.
                        global.getTotal_amount().setText(new DecimalFormat("##.##", symbols).format(cartTotal - (global.getDis() * cartTotal) + fee + (cartTotal - (global.getDis() * cartTotal)) * (Double.parseDouble(global.getService_charges()) / 100) + Float.parseFloat(global.getDelivary_cost())) + " ريال");
                        global.setAmount(cartTotal + fee);

                        global.setTotal_after_dis(cartTotal);
                        // The discount label shows the amount taken off, e.g. 0.1 × 45.5 = 4.55.
                        global.getDisc().setText(new DecimalFormat("##.##", symbols).format(global.getDis() * cartTotal) + " ريال");
                        global.setCart_total(cartTotal);

                    } else {
                        // With any other discount type nothing is deducted, so the discounted
                        // label equals the subtotal.
                        global.getTotal_discound().setText(new DecimalFormat("##.##", symbols).format(cartTotal) + " ريال");

                        global.getFees().setText(new DecimalFormat("##.##", symbols).format(fee) + " ريال");
                        global.getTotala().setText(new DecimalFormat("##.##", symbols).format(cartTotal) + " ريال");
                        // Example: 45.5 + 6.825 (tax 15) + 4.55 (service 10) + 7 delivery = 63.875
                        // before formatting.
                        global.getTotal_amount().setText(new DecimalFormat("##.##", symbols).format(cartTotal + fee + cartTotal * (Double.parseDouble(global.getService_charges()) / 100) + Float.parseFloat(global.getDelivary_cost())) + " ريال");
                        global.setAmount(cartTotal + fee);
                        global.setTotal_after_dis(cartTotal);

                        global.setCart_total(cartTotal);

                    }
                    ((TextView) ((Activity) context).findViewById(R.id.charges)).setText(new DecimalFormat("##.##", symbols).format(Double.parseDouble(global.getTotal_discound().getText().toString().split(" ")[0]) * (Double.parseDouble(global.getService_charges()) / 100)) + " ريال");
                }
            });

            holder.minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Minus acts only above one, so a quantity never drops below one; removing a
                    // line goes through delete.
                    if (Integer.parseInt(holder.c.getText().toString()) > 1) {
                        holder.count.setText(" X " + (Integer.parseInt(holder.c.getText().toString()) - 1));
                        holder.c.setText((Integer.parseInt(holder.c.getText().toString()) - 1) + "");
                        unitPrice = (Float.parseFloat(data.getProduct_price()) + Float.parseFloat(data.getAddtions_price()));
                        data.setCount(holder.c.getText().toString());
                        data.setProduct_price_after("" + unitPrice * Integer.parseInt(data.getCount()));
                        sharedPreferences.edit().putString("listString", new Gson().toJson(global.getCart())).commit();
                        // One unit price comes off the running subtotal, mirroring the plus
                        // handler.
                        float cartTotal = global.getCart_total() - unitPrice;
                        double fee = cartTotal * (global.getTotal_tax_service() / 100.0);

                        if (global.getDis_type().equals("value")) {
                            global.getTotal_discound().setText(new DecimalFormat("##.##", symbols).format(cartTotal - global.getDis()) + " ريال");
                            fee = (cartTotal - global.getDis()) * (global.getTotal_tax_service() / 100.0);

                            global.getFees().setText(new DecimalFormat("##.##", symbols).format(fee) + " ريال");
                            global.getTotala().setText(new DecimalFormat("##.##", symbols).format(cartTotal) + " ريال");
                            // Same formula as the plus handler's value branch, applied to the
                            // reduced subtotal.
                            global.getTotal_amount().setText(new DecimalFormat("##.##", symbols).format(cartTotal - global.getDis() + fee + (cartTotal - global.getDis()) * (Double.parseDouble(global.getService_charges()) / 100) + Float.parseFloat(global.getDelivary_cost())) + " ريال");
                            global.setAmount(cartTotal + fee);
                            if (Integer.parseInt(holder.c.getText().toString()) != 1) {

                            }
                            global.setTotal_after_dis(cartTotal);
                            // Stored so the next click starts from the reduced subtotal.
                            global.setCart_total(cartTotal);


                        } else if (global.getDis_type().equals("per")) {

                            global.getTotal_discound().setText(new DecimalFormat("##.##", symbols).format(cartTotal - (global.getDis() * cartTotal)) + " ريال");

                            fee = (cartTotal - (global.getDis() * (cartTotal))) * (global.getTotal_tax_service() / 100.0);

                            global.getFees().setText(new DecimalFormat("##.##", symbols).format(fee) + " ريال");
                            global.getTotala().setText(new DecimalFormat("##.##", symbols).format(cartTotal) + " ريال");
                            // Grand total for the percentage discount, computed as in the plus
                            // handler.
                            global.getTotal_amount().setText(new DecimalFormat("##.##", symbols).format(cartTotal - (global.getDis() * cartTotal) + fee + (cartTotal - (global.getDis() * cartTotal)) * (Double.parseDouble(global.getService_charges()) / 100) + Float.parseFloat(global.getDelivary_cost())) + " ريال");
                            global.setAmount(cartTotal + fee);
                            global.setTotal_after_dis(cartTotal);
                            if (Integer.parseInt(holder.c.getText().toString()) != 1) {

                            }
                            global.getDisc().setText(new DecimalFormat("##.##", symbols).format(global.getDis() * cartTotal) + " ريال");
                            global.setCart_total(cartTotal);
                        } else {

                            global.getTotal_discound().setText(new DecimalFormat("##.##", symbols).format(cartTotal) + " ريال");

                            global.getFees().setText(new DecimalFormat("##.##", symbols).format(fee) + " ريال");
                            global.getTotala().setText(new DecimalFormat("##.##", symbols).format(cartTotal) + " ريال");
                            // No-discount grand total: subtotal, fee, service-charge share of the
                            // subtotal, and delivery cost.
                            global.getTotal_amount().setText(new DecimalFormat("##.##", symbols).format(cartTotal + fee + cartTotal * (Double.parseDouble(global.getService_charges()) / 100) + Float.parseFloat(global.getDelivary_cost())) + " ريال");
                            if (Integer.parseInt(holder.c.getText().toString()) != 1) {

                            }
                            global.setAmount(cartTotal + fee);
                            global.setTotal_after_dis(cartTotal);
                            global.setCart_total(cartTotal);


                        }
                        ((TextView) ((Activity) context).findViewById(R.id.charges)).setText(new DecimalFormat("##.##", symbols).format(Double.parseDouble(global.getTotal_discound().getText().toString().split(" ")[0]) * (Double.parseDouble(global.getService_charges()) / 100)) + " ريال");
                    }
                }
            });
            holder.addtions.setText(data.getAddtions_name());
            // The price label shows one unit, not the line total.
            holder.price.setText(new DecimalFormat("##.##", symbols).format(unitPrice) + " ريال");


        } else {

            // Favorites and past-order rows show only the base product price, with additions left
            // out.
            holder.price.setText(new DecimalFormat("##.##", symbols).format(Double.parseDouble(data.getProduct_price())) + " ريال");
        }


        if (context.toString().contains("cart")) {

            // Only cart rows get a delete handler; in other modes the delete view is not looked
            // up.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Dialog delete = new Dialog(context, android.R.style.Theme_Dialog);
                    delete.setContentView(R.layout.delete_dialog);
                    delete.setCancelable(true);
                    // A transparent window background lets the dialog layout's own shape show.
                    delete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    LinearLayout yes = (LinearLayout) delete.findViewById(R.id.yes);
                    LinearLayout no = (LinearLayout) delete.findViewById(R.id.no);
                    TextView msg = (TextView) delete.findViewById(R.id.msg);
                    msg.setText("هل تريد حذف هذا المنتج ؟");

                    no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delete.dismiss();
                        }
                    });

                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the index captured when this row was bound from the global
                            // cart list.
                            global.getCart().remove(position);
                            Gson gson = new Gson();

                            // The item counter drops by one per removed line, whatever that line's
                            // quantity was.
                            global.setCart_items_num(global.getCart_items_num() - 1);
                            // The TypeToken gives Gson the full generic list type for serialising.
                            String listString = gson.toJson(global.getCart(), new TypeToken<ArrayList<Model_items>>() {
                            }.getType());
                            session.Setoncard(true);
                            SharedPreferences.Editor editor = sharedPreferences.edit();

                            editor.putString("listString", listString);

                            editor.commit();
                            // Instead of notifying this adapter, the cart screen is restarted with
                            // a "deletecart" extra and rebuilt from the updated cart. The flag is
                            // set because the stored context need not be an activity.
                            final Intent intent = new Intent(global.getContext(), cart.class);
                            intent.putExtra("deletecart", "deletecart");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            global.getContext().startActivity(intent);
                            delete.dismiss();

                        }
                    });

                    delete.show();

                }
            });

        }

        // The image URL is the global base URL, a slash, and the item's path. fit and centerCrop
        // scale the image to fill the ImageView.
        Picasso.with(context).load(global.getBase_url() + "/" + list.get(position).getPath()

        ).fit().centerCrop().into(holder.itemphoto);
        holder.des.setText(data.getProduct_name());

        holder.cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(global.getContext(), Product_details.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The details load the product from the open shop, so the row's shop is opened.
                global.setOpen_store(data.getShop_id());
                intent.putExtra("ID", data.getProduct_id());
                global.getContext().startActivity(intent);
            }
        });


        if (firstShown) {
            if (last_store_name.equals(holder.store_name.getText().toString())) {
                holder.namecell.setVisibility(View.GONE);
            } else if (position != 0 && (context.toString().contains("cart"))) {

                unitPrice -= Float.parseFloat(data.getProduct_price_after());
                unitPrice = Float.parseFloat(data.getProduct_price_after());

            }
            // Only cart mode ends the first pass, after the last row binds; in other modes the
            // grouping check runs on every bind.
            if (position + 1 == list.size() && (context.toString().contains("cart"))) {
                firstShown = false;
            }
            last_store_name = holder.store_name.getText().toString();
        }


        // Runs on every bind, including rows scrolled back into view.
        setFadeAnimation(holder.itemView);

    }

    private static final int FADE_DURATION = 300;


    private void setFadeAnimation(View view) {

        // Scales from zero to full size about the view's centre over FADE_DURATION milliseconds.
        ScaleAnimation anim = new ScaleAnimation(
                0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        );
        anim.setDuration(FADE_DURATION);
        view.startAnimation(anim);

    }

    @Override
    public int getItemCount() {

        return list.size();
    }


    /**
     * Empties the shared list and redraws, leaving no rows.
     */
    public void clearRecyle() {
        list.clear();
        notifyDataSetChanged();

    }

    /**
     * Cart-row views are looked up only when the adapter's context is a cart or a past order, the
     * contexts that inflate cart_item; in other modes they stay null.
     */
    public class ViewHorder extends RecyclerView.ViewHolder {
        ImageView plus, minus, store_photo, itemphoto;
        TextView price, addtions, store_name, des, count, time_delivery, c, prop;
        LinearLayout cell, delete, namecell;

        public ViewHorder(View itemView) {
            super(itemView);
            plus = (ImageView) itemView.findViewById(R.id.plus);
            minus = (ImageView) itemView.findViewById(R.id.minus);
            store_photo = (ImageView) itemView.findViewById(R.id.store_photo);
            itemphoto = (ImageView) itemView.findViewById(R.id.itemphoto);
            price = (TextView) itemView.findViewById(R.id.price);
            store_name = (TextView) itemView.findViewById(R.id.store_name);
            des = (TextView) itemView.findViewById(R.id.des);
            cell = (LinearLayout) itemView.findViewById(R.id.cell);
            namecell = (LinearLayout) itemView.findViewById(R.id.namecell);

            // c is looked up in every mode; the remaining cart-row views are looked up only for
            // cart layouts.
            c = (TextView) itemView.findViewById(R.id.c);
            if (context.toString().contains("cart") || context.toString().contains("select_last_order")) {
                addtions = (TextView) itemView.findViewById(R.id.addtions);
                delete = (LinearLayout) itemView.findViewById(R.id.delete);
                time_delivery = (TextView) itemView.findViewById(R.id.time_delivery);
                prop = (TextView) itemView.findViewById(R.id.prop);
                count = (TextView) itemView.findViewById(R.id.count);
            }
        }
    }

}
