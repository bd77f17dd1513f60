/*
 * Lists the schools seen in the shared donation records, DonationListModel.LstDonation, with one
 * row per distinct school id; tapping a row opens that school's details by id. The list is rebuilt
 * on every resume and whenever the fragment becomes visible to the user, so it follows changes
 * made to the records elsewhere.
 */
package com.welvavia.program.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavia.program.R;
import com.welvavia.program.activity.SchoolsDetailsActivity;
import com.welvavia.program.model.DonationListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 捐赠记录 「已捐学校」：捐款记录里出现过的学校
 */
public class DonationSchoolsFragment extends Fragment {

    private ListView lv_donation_schools;
    private View ll_no_tips;
    /**
     * names and ids are parallel: the row at a position shows the name and opens the id at the
     * same index.
     */
    private final List<String> names = new ArrayList<>();
    private final List<String> ids = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_donation_schools, container, false);
        lv_donation_schools = (ListView) view.findViewById(R.id.lv_donation_schools);
        ll_no_tips = view.findViewById(R.id.ll_no_tips);
        ((TextView) view.findViewById(R.id.tv_tips)).setText("暂无已捐学校~");
        lv_donation_schools.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), SchoolsDetailsActivity.class);
                intent.putExtra("schoolID", ids.get(position));
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreateView. The null check skips the refresh
        // until the views exist, and onResume covers that first showing.
        if (isVisibleToUser && lv_donation_schools != null) {
            showSchools();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showSchools();
    }

    private void showSchools() {
        // Both lists are cleared so repeated refreshes do not pile up entries.
        names.clear();
        ids.clear();
        for (DonationListModel order : DonationListModel.LstDonation) {
            // Records with an empty school id are skipped, and repeats keep the first name in
            // record order. For example, ids A, B, A and empty give rows A and B.
            if (!"".equals(order.getSchoolid()) && !ids.contains(order.getSchoolid())) {
                ids.add(order.getSchoolid());
                names.add(order.getSchoolname());
            }
        }
        lv_donation_schools.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        // The tip shows only when no school qualifies.
        ll_no_tips.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
