package com.alvador.wifi.walkie.compass.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.SF.WifiWalkieTalkie.R;
import com.alvador.wifi.walkie.compass.SharedPreferences.PrefManager;

/**
 * Bottom pager of CompassActivity: one page each for the coordinates, the address, the magnetic
 * field and the level. The service writes the latest values here.
 */
public class FragmentDataCompassAdapter extends FragmentStatePagerAdapter {

    static final String[] TITLES = {"Coordinates", "Location", "Magnetic Field", "Level"};
    public static String coordinates = "--", address = "--", magneticField = "--", level = "--";

    public FragmentDataCompassAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        DataFragment fragment = new DataFragment();
        Bundle args = new Bundle();
        args.putInt("page", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    /**
     * Every page is built again on notifyDataSetChanged, so it shows the latest values.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public static class DataFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_compass_data, container, false);
            int page = getArguments().getInt("page");
            PrefManager prefManager = new PrefManager(getContext());
            boolean[] shown = {prefManager.ShowLatLng(), prefManager.ShowLocation(), prefManager.ShowEmf(), prefManager.ShowLeveler()};
            String[] values = {coordinates, address, magneticField, level};

            ((TextView) view.findViewById(R.id.data_title)).setText(TITLES[page]);
            TextView value = view.findViewById(R.id.data_value);
            value.setText(values[page]);
            // A page whose setting is off keeps its title and hides its data.
            value.setVisibility(shown[page] ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
