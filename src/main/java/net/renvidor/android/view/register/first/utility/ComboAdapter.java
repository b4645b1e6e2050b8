package net.renvidor.android.view.register.first.utility;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.renvidor.android.R;
import net.renvidor.android.view.register.first.contry.CountryData;
import net.renvidor.android.view.register.first.contry.CountryItem;

/**
 * The country list of the phone sign-up screen: one row per CountryData entry, in the same order,
 * showing the name and "+<dialing code>" like the selected-country box above it.
 */
public class ComboAdapter extends BaseAdapter {

    private Activity mActivity;
    private CountryData mCountryData;
    private LayoutInflater mInflater;

    public ComboAdapter(Activity activity, CountryData countryData) {
        mActivity = activity;
        mCountryData = countryData;
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getCount() {
        return mCountryData.getData().length;
    }

    @Override
    public CountryItem getItem(int position) {
        return mCountryData.getContryFindIndex(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.first_spinner_row_country_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.country_spinner_item_name);
            holder.code = (TextView) convertView.findViewById(R.id.country_spinner_item_code);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CountryItem item = getItem(position);
        holder.name.setText(item.getCountryName_Korean());
        holder.code.setText("+" + item.getCountryCode());
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView code;
    }
}
