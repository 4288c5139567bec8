/*
 * Shows a dialog listing product names loaded from the server when its view is created. products
 * keeps the full ProductInfo objects and the ArrayAdapter keeps only their names in the same
 * order, so a tapped position indexes straight into products. The request runs on the IO
 * scheduler, and its result is handled on the main thread, where both lists are refilled together.
 */
package com.smart.app.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.R;
import com.smart.common.bean.ProductBean;
import com.smart.common.net.ApiCallback;
import com.smart.common.net.JsonMsg;
import com.smart.common.net.NetHelper;
import com.smart.common.net.Observer2CallBack;
import com.smart.common.net.RetrofitHelper;
import com.smart.common.utils.RegexUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The models a feedback can be about, from the API's product list. Tapping one posts it on
 * "select_product" and closes the list; without network the listener is told and the list closes.
 */
public class ProductListDialog extends DialogFragment {
    private ToastNetworkListener toastNetworkListener;
    /**
     * Must match the adapter's names in length and order, because the click handler relies on
     * that.
     */
    private final List<ProductBean.ProductInfo> products = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public void setToastNetworkListener(ToastNetworkListener toastNetworkListener) {
        this.toastNetworkListener = toastNetworkListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.universal_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_product_list, container, false);
        ListView listView = v.findViewById(R.id.lv_product);
        // Starts empty, so the list shows no rows until the response arrives.
        adapter = new ArrayAdapter<>(requireContext(), R.layout.item_product, R.id.tv_product_name, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            LiveEventBus.get("select_product", ProductBean.ProductInfo.class).post(products.get(position));
            dismiss();
        });
        // Called from onCreateView, so a missing network dismisses the dialog before its view is
        // even returned.
        loadProducts();
        return v;
    }

    private void loadProducts() {
        if (!RegexUtil.isnetwork(requireContext())) {
            if (toastNetworkListener != null) {
                toastNetworkListener.errorNetwork();
            }
            dismiss();
            return;
        }
        // The body is the user fields from NetHelper plus brand_id set to 1.
        Map<String, Object> map = NetHelper.userFields();
        map.put("brand_id", 1);
        RetrofitHelper.getInstance().getService().fetchProductList(NetHelper.jsonBody(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer2CallBack<>(new ApiCallback<JsonMsg<ProductBean>>() {
                    @Override
                    public void onSuccess(JsonMsg<ProductBean> model) {
                        // A code other than A000, or missing data or list, leaves the current rows
                        // unchanged.
                        if (!"A000".equals(model.getCode()) || model.getData() == null || model.getData().getList() == null || adapter == null) {
                            return;
                        }
                        // Both lists are cleared and refilled from the same response, which keeps
                        // their positions aligned.
                        products.clear();
                        products.addAll(model.getData().getList());
                        adapter.clear();
                        for (ProductBean.ProductInfo info : products) {
                            adapter.add(info.getProduct_name());
                        }
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        // A failed request tells the listener but leaves the dialog open with
                        // whatever rows it has, and isAdded skips the call once the dialog is
                        // detached.
                        if (toastNetworkListener != null && isAdded()) {
                            toastNetworkListener.errorNetwork();
                        }
                    }
                }));
    }

    public interface ToastNetworkListener {
        void errorNetwork();
    }
}
