/*
 * Shows one newest-first list that merges the Tuya SDK's messages with server notices, and lets
 * the user delete SDK messages by swiping. Refreshing runs getMsgList, which replaces msgBeans
 * with wrapped SDK messages and then calls NetHelper.getNoticeList. Notice lists posted on the
 * "message_list" LiveEventBus channel are queued in msgTmpBeans, sorted into msgBeans by
 * mixNotice, and then the refresh ends and the adapter redraws. Deleting goes from the swipe menu
 * to a confirm dialog, then to deleteMessageAt and delMsg, which removes the row locally only
 * after the SDK reports success.
 */
package com.smart.app.activity.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.activity.message.bean.NoticeMessageBean;
import com.smart.app.adapter.MsgAdapter;
import com.smart.app.adapter.SpaceItemDecoration;
import com.smart.app.utils.ActivityUtils;
import com.smart.app.utils.ProgressUtil;
import com.smart.app.view.ClickProxy;
import com.smart.app.view.ConfirmDialog;
import com.smart.app.view.ConfirmDialogLogOut;
import com.smart.common.bean.NoticeInfo;
import com.smart.common.net.NetHelper;
import com.smart.common.net.ResultCode;
import com.smart.common.utils.DensityUtils;
import com.smart.common.utils.RegexUtil;
import com.smart.common.utils.ToastUtil;
import com.smart.tracker.SmartTracker;
import com.tuya.smart.android.user.api.IBooleanCallback;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.bean.message.MessageBean;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageCenterActivity extends BaseToolbarActivity {

    private SmartRefreshLayout refreshLayout;
    private LinearLayout noRecord;
    private SwipeRecyclerView recyclerView;
    private MsgAdapter adapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mItemDecoration;
    private ResultCode resultCode;

    /**
     * Ids sent to deleteMessages; cleared and refilled with exactly one id for each deletion.
     */
    List<String> mIds = new ArrayList<>();
    /**
     * Static list of displayed rows, shared by every instance; getMsgList swaps in a new list
     * object, so the adapter is handed the current list on each notifyDataSetChanged call.
     */
    public static List<NoticeMessageBean> msgBeans = new ArrayList<>();
    /**
     * Static staging queue of converted notices that are waiting to be merged; mixNotice empties
     * it.
     */
    public static List<NoticeMessageBean> msgTmpBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_message_center);
        setActivityTitle(getString(R.string.common_message_center));
        resultCode = new ResultCode(this);
        initView();
        SmartTracker.getInstance().trackPages("SideBarPage", "MessagesPage");
        messageObserve();
    }

    private void messageObserve() {
        // The observer is tied to this activity's lifecycle; the payload is cast to a list of
        // NoticeInfo without a check.
        LiveEventBus.get("message_list", ArrayList.class).observe(this, new Observer<ArrayList>() {
            @Override
            public void onChanged(ArrayList arrayList) {
                for (NoticeInfo info : (ArrayList<NoticeInfo>) arrayList) {
                    // An inlinks value equal to "1" becomes the bean's in-app-link flag.
                    msgTmpBeans.add(new NoticeMessageBean(info.getInlinks().equals("1"), info.getLink(), info.getNotice_title(), info.getNotice_content(), info.getPush_time(), info.getNotice_id(), info.getNotice_key(), MessageCenterActivity.this));
                }
                try {
                    mixNotice();
                } catch (ParseException e) {
                    e.printStackTrace();
                } finally {
                    refreshLayout.finishRefresh();
                    noRecord.setVisibility(msgBeans.isEmpty() ? View.VISIBLE : View.GONE);
                    adapter.notifyDataSetChanged(msgBeans);
                }
            }
        });
    }

    /**
     * Inserts each queued notice into msgBeans in descending time order. Example with list times
     * 10:00 and 09:00 and a notice at 09:30: at i=0 the check 09:30>10:00 fails and
     * isPost=(0==1)=false; at i=1 the check 09:30>09:00 passes, so the notice is inserted at index
     * 1. An empty list skips the loop and isPost stays true, so the notice is appended. A notice
     * older than every row is also appended. Equal times fall after existing rows.
     */
    private void mixNotice() throws ParseException {
        if (msgTmpBeans.isEmpty()) {
            return;
        }
        // Both kinds of bean must produce dates in this minute-precision pattern; any other format
        // throws ParseException out of this method.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (NoticeMessageBean bean : msgTmpBeans) {
            boolean isPost = true; //判断是否已经加入服务器消息列表
            for (int i = 0; i < msgBeans.size(); i++) {
                Date date = sdf.parse(msgBeans.get(i).getDateTime());
                if (sdf.parse(bean.getDateTime()).getTime() > date.getTime()) { //先比较日期，新的就放前边
                    isPost = false;
                    msgBeans.add(i, bean);
                    break;
                }
                isPost = i == msgBeans.size() - 1;
            }
            if (isPost) { //添加到最后
                msgBeans.add(bean);
            }
        }
        // Emptied so the same notices are not merged again on the next post.
        msgTmpBeans.clear();
    }

    private void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        noRecord = findViewById(R.id.r_no_record);
        refreshLayout.setEnableHeaderTranslationContent(true);
        // Starts the refresh; the listener below loads data through getMsgList.
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getMsgList();
            }
        });

        // Built with the current static list; later reloads pass the replacement list through
        // notifyDataSetChanged(msgBeans).
        adapter = new MsgAdapter(this, msgBeans);
        noRecord.setVisibility(View.GONE);
        mLayoutManager = createLayoutManager();
        mItemDecoration = createItemDecoration();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemViewSwipeEnabled(false);// 不支持拖拽
        // A 20dp gap is converted to pixels for this screen's density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(MessageCenterActivity.this, 20f)));

        recyclerView.setSwipeMenuCreator(swipeMenuCreator); //菜单栏创建器
        recyclerView.setOnItemMenuClickListener(mItemMenuClickListener);//Item的Menu点击解析
        recyclerView.setOnItemClickListener(new ClickProxy(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                NoticeMessageBean msgBean = adapter.getMsg(adapterPosition);
                // A notice records a click through clickAD with its key, then opens its link
                // either in the in-app web page or through an external ACTION_VIEW intent. Any
                // other message opens MessageShowActivity with its title, content and date.
                if (msgBean.getMsgType() == NoticeMessageBean.TYPE_NOTICE) {
                    NetHelper.clickAD(MessageCenterActivity.this, msgBean.getNoticeKey());
                    if (msgBean.isInlinks())
                        ActivityUtils.gotoWebsiteWarrantyActivity(MessageCenterActivity.this, msgBean.getTitle(), msgBean.getLink());
                    else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msgBean.getLink())); //跳转到活动链接
                        startActivity(intent);
                    }
                    return;
                }
                Intent intent = new Intent(MessageCenterActivity.this, MessageShowActivity.class);
                intent.putExtra("title", msgBean.getMsgTypeContent());
                intent.putExtra("content", msgBean.getMsgContent());
                intent.putExtra("date", msgBean.getDateTime());
                ActivityUtils.startActivityForResult(MessageCenterActivity.this,
                        intent, 0, 0, false);
            }
        }));
        recyclerView.setAdapter(adapter);
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new DefaultItemDecoration(ContextCompat.getColor(this, R.color.blue));
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Notices get no swipe menu, so only SDK messages can be deleted.
            if (adapter.getMsg(position).getMsgType() == NoticeMessageBean.TYPE_NOTICE) {
                return;
            }
            // The wh_100 dimension sets the delete button's width, and its height fills the row.
            int height = getResources().getDimensionPixelSize(R.dimen.wh_100);
            SwipeMenuItem deleteItem = new SwipeMenuItem(MessageCenterActivity.this)
                    .setBackground(R.drawable.msg_menu_delete_bg)
                    .setImage(R.mipmap.rv_mymap_dle)
                    .setWidth(height)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // The delete item goes on the left menu when isAr returns true, and on the right
            // otherwise.
            if (RegexUtil.isAr(MessageCenterActivity.this)) {
                leftMenu.addMenuItem(deleteItem);
            } else {
                rightMenu.addMenuItem(deleteItem);
            }
        }
    };
    OnItemMenuClickListener mItemMenuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧菜单还是右侧菜单
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // The only menu item is delete, so any menu click leads straight to the confirmation.
            showDeleteDialog(adapterPosition);
        }
    };

    private void deleteMessageAt(int adapterPosition) {
        // The row is read as a MessageBean, which shows that NoticeMessageBean extends the SDK
        // bean.
        MessageBean msg = adapter.getMsg(adapterPosition);
        mIds.clear();
        mIds.add(msg.getId());
        delMsg(msg);
    }

    /**
     * 接口获取消息列表信息
     */
    private void getMsgList() {
        // On success the list is replaced rather than cleared, and the notice fetch follows.
        // Ending the refresh and redrawing are left to the message_list observer.
        TuyaHomeSdk.getMessageInstance().getMessageList(new ITuyaDataCallback<List<MessageBean>>() {
            @Override
            public void onSuccess(List<MessageBean> result) {
                msgBeans = new ArrayList<>();
                for (MessageBean bean : result) {
                    msgBeans.add(new NoticeMessageBean(bean));
                }
                noRecord.setVisibility(View.GONE);
                NetHelper.getNoticeList(MessageCenterActivity.this);
            }

            @Override
            public void onError(String code, String error) {
                refreshLayout.finishRefresh();
                String errorStr = "";
                // Shows the ResultCode text for this code, or the SDK's own error text when getMsg
                // returns the "" literal.
                if (!((errorStr = resultCode.getMsg(code)) != "")) {
                    errorStr = error;
                }
                ToastUtil.showToast(MessageCenterActivity.this, errorStr);
            }
        });
    }

    /**
     * delete message
     */
    private void delMsg(final MessageBean Msg) {
        // Both callbacks hide this loading indicator.
        ProgressUtil.showLoading(this, "");
        TuyaHomeSdk.getMessageInstance().deleteMessages(mIds, new IBooleanCallback() {

            @Override
            public void onSuccess() {
                ProgressUtil.hideLoading();
                // Removes the captured bean instead of an index, so rows that shift during the
                // request do not cause the wrong row to be removed.
                msgBeans.remove(Msg);
                adapter.notifyDataSetChanged(msgBeans);
                // The empty view appears only when both the static list and the adapter's list are
                // null or empty.
                if ((msgBeans == null || msgBeans != null && msgBeans.size() == 0) && (adapter.getMsgBeanList() == null || adapter.getMsgBeanList().size() == 0)) {
                    noRecord.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String code, String error) {
                ProgressUtil.hideLoading();
                String errorStr = "";
                if (!((errorStr = resultCode.getMsg(code)) != "")) {
                    errorStr = error;
                }
                ToastUtil.showToast(MessageCenterActivity.this, errorStr);
            }
        });
    }

    /**
     * The position is captured when the swipe happens and used only if OK is pressed; cancel or
     * back closes the dialog and leaves the message in place.
     */
    private void showDeleteDialog(final int position) {
        ConfirmDialogLogOut confirmDialog = new ConfirmDialogLogOut(this);
        confirmDialog.setTitle(getString(R.string.message_delete_alert));
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onOKClick() {
                confirmDialog.dismiss();
                deleteMessageAt(position);
            }

            @Override
            public void onCancelClick() {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setCancelable(true);
        confirmDialog.show();
    }

}
