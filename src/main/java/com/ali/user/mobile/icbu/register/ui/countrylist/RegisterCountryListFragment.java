/*
 * Shows the registration's countries in a RecyclerView built in code rather than from a layout.
 * The list stays empty until the presenter, started in onViewCreated, answers through
 * showCountryList or getCountryListFail. Tapping a row returns that country to the calling
 * activity with RESULT_OK and finishes the activity.
 */
package com.ali.user.mobile.icbu.register.ui.countrylist;

import android.alibaba.member.sdk.pojo.RegisterCountryData;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ali.user.mobile.icbu.base.ui.BaseFragmentMaterial;
import com.ali.user.mobile.icbu.register.presenter.RegisterCountryListPresenter;
import com.ali.user.mobile.icbu.register.util.CountryUtils;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The registration's country list. The countries are asked for when the page opens; a tapped one
 * goes back to the opening page as PARAM_COUNTRY_DATA, and as RegisterCountryData under
 * _name_register_country_data for the member pages.
 */
public class RegisterCountryListFragment extends BaseFragmentMaterial implements RegisterCountryListView,
        AliUserRegisterCountryListAdapter.OnRecyclerViewItemClickListener {

    private AliUserRegisterCountryListAdapter mAdapter;

    public static RegisterCountryListFragment newInstance() {
        return new RegisterCountryListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts with no data. PARAM_EXCLUDE_CHINA is false when no arguments were given.
        mAdapter = new AliUserRegisterCountryListAdapter(getContext(), null,
                getArguments() != null && getArguments().getBoolean("PARAM_EXCLUDE_CHINA"));
        mAdapter.setOnItemClickListener(this);
        // Returned directly instead of inflating getLayoutContent, so the base class's initViews
        // is not called.
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(mAdapter);
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started after onCreateView, so mAdapter is already set when the presenter answers.
        new RegisterCountryListPresenter(this).getCountryList();
    }

    @Override
    public void showCountryList(String currentLocation, String flagBaseUrl, List<RegisterCountryModel> countryList) {
        mAdapter.setCountryFlagBaseUrl(flagBaseUrl);
        // The list is copied, so later changes to the presenter's list don't reach the adapter;
        // null is passed through as null.
        mAdapter.setArrayList(countryList == null ? null : new ArrayList<>(countryList));
    }

    @Override
    public void getCountryListFail() {
        toast(getString(R.string.aliuser_network_error), Toast.LENGTH_SHORT);
    }

    @Override
    public void onItemClick(View view, RegisterCountryModel model) {
        RegisterCountryData country = new RegisterCountryData();
        country.countryName = model.countryName;
        country.countryAbbr = model.countryCode;
        country.countryFlag = CountryUtils.getCountryFlagUrl(model.countryFlagBaseUrl, model.countryCode);
        // Both extras carry the same choice: the model itself, and a RegisterCountryData whose
        // countryAbbr is the model's countryCode and whose flag URL is built from the base URL and
        // that code.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("PARAM_COUNTRY_DATA", model)
                .putExtra("_name_register_country_data", country));
        getActivity().finish();
    }
}
