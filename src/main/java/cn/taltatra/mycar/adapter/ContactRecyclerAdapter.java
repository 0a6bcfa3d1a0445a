/*
 * Shows contacts with header rows and contact rows mixed in one list, where each ContactBean's
 * type picks its row kind. getItemViewType passes that type through. onCreateViewHolder builds a
 * header holder for 0 and a contact holder for any other value. onBindViewHolder sets the header's
 * getPy text or the contact's name. Tapping a contact row that has a mobile number opens the phone
 * dialer with that number.
 */
package cn.taltatra.mycar.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.taltatra.mycar.MyCarApplication;
import cn.taltatra.mycar.R;
import cn.taltatra.mycar.bean.ContactBean;

import java.util.List;

/**
 * 联系人和字母的切换的adapter
 */

public class ContactRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to start the dialer; inflation uses the application instance instead.
     */
    Context context;
    List<ContactBean> contacts;
    LayoutInflater inflater;

    public ContactRecyclerAdapter(Context context, List<ContactBean> contacts) {
        this.context = context;
        this.contacts = contacts;
        // Item views are inflated from the application context, not from the context passed in.
        inflater = LayoutInflater.from(MyCarApplication.getInstance());
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows, so getItemViewType is never asked about a position in
        // a null list.
        return contacts != null && contacts.size() > 0 ? contacts.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 means a header row, and any other value means a contact row, as onCreateViewHolder
        // maps it.
        return contacts.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PyHeaderViewHolder) {
            ((PyHeaderViewHolder) holder).pyText.setText(contacts.get(position).getPy());
        } else if (holder instanceof ContactItemViewHolder) {
            ((ContactItemViewHolder) holder).nameText.setText(contacts.get(position).getName());
            // Copied into a final local so the click listener keeps this row's number.
            final String mobile = contacts.get(position).getMobile();
            // Holders are reused, so a contact with an empty or null mobile must clear the
            // listener. Otherwise it would keep dialing a previous contact's number.
            if (!TextUtils.isEmpty(mobile)) {
                ((ContactItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_DIAL opens the dialer with the "tel:" number filled in and leaves
                        // placing the call to the user.
                        Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + mobile));
                        context.startActivity(phoneIntent);
                    }
                });
            } else {
                ((ContactItemViewHolder) holder).itemView.setOnClickListener(null);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0: {
                // Header rows use their own layout, with the text in py_name.
                View headerView = inflater.inflate(R.layout.contact_item_py_header, parent, false);
                holder = new PyHeaderViewHolder(headerView);
                break;
            }

            default: {
                View normalView = inflater.inflate(R.layout.contact_item, parent, false);
                holder = new ContactItemViewHolder(normalView);
                break;
            }
        }
        return holder;
    }

    class PyHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView pyText;

        public PyHeaderViewHolder(View itemView) {
            super(itemView);
            // The view is looked up once per holder and reused on every bind.
            pyText = (TextView) itemView.findViewById(R.id.py_name);
        }
    }

    class ContactItemViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        public ContactItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.contact_item);
        }
    }
}
