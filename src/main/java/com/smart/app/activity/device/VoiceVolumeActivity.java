/*
 * Voice prompt settings: a volume level and the robot's voice language pack. The three volume
 * buttons send fixed levels to the laser sweeper, and which button looks selected is driven only
 * by the sticky "voice_volume" event, not by the click. Language files from "voice_language_info"
 * are turned into VoiceBeans and shown by the inner adapter. Tapping a row's button starts a
 * download, and "voice_download_progress" events move its progress bar until the pack is marked in
 * use. initView runs before initData because the observers touch the views and the adapter, and
 * getVoiceInfo is called only after all observers are registered.
 */
package com.smart.app.activity.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.app.activity.VoiceBean;
import com.smart.common.device.KYSweeper;
import com.smart.common.device.sweeper.LaserSweeper;
import com.smart.common.utils.LanguageUtils;
import com.smart.tracker.SmartTracker;
import com.tuya.smart.optimus.sweeper.api.bean.SweeperFileListInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音音量设置页
 */
public class VoiceVolumeActivity extends BaseToolbarActivity implements View.OnClickListener {

    /**
     * These levels are sent to the device and also matched against the reported volume; any other
     * reported value leaves no button selected.
     */
    private final int VOICE_SMALL = 5;
    private final int VOICE_MEDIUM = 8;
    private final int VOICE_MAX = 9;

    private TextView tv_volume_small, tv_volume_medium, tv_volume_max;

    private LinearLayout languageLayout;
    private RecyclerView languageRv;
    private VoiceLanguageAdapter adapter;

    private LaserSweeper laserSweeper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_voice_volume);
        String title = getResources().getString(R.string.device_title_voice_prompt);
        setActivityTitle(title);
        initView();
        initData();
        SmartTracker.getInstance().
                trackPageWithSuffix(new String[]{"RobotControlMainPage-", "DeviceSettingsPage-", "VoicePromt-"});

    }

    private void initView() {
        tv_volume_small = findViewById(R.id.tv_volume_small);
        tv_volume_medium = findViewById(R.id.tv_volume_medium);
        tv_volume_max = findViewById(R.id.tv_volume_max);
        languageLayout = findViewById(R.id.ll_voice_language);
        languageRv = findViewById(R.id.rv_language);

        tv_volume_small.setOnClickListener(this);
        tv_volume_medium.setOnClickListener(this);
        tv_volume_max.setOnClickListener(this);

        // Medium appears selected until the first volume event arrives.
        tv_volume_medium.setSelected(true);

        adapter = new VoiceLanguageAdapter();
        languageRv.setLayoutManager(new LinearLayoutManager(this));
        // Turning off change animations lets rows rebound by frequent progress updates redraw in
        // place without a cross-fade.
        if (languageRv.getItemAnimator() != null) {
            ((SimpleItemAnimator) languageRv.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        languageRv.setAdapter(adapter);
    }

    private void initData() {
        laserSweeper = (LaserSweeper) KYSweeper.getInstance().getISweeper();

        // observeSticky delivers the last posted value as soon as it subscribes, so the current
        // volume shows even if it was posted before this page opened.
        LiveEventBus.get("voice_volume", Integer.class).observeSticky(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer volume) {
                // The Integer is unboxed for each comparison, so exactly one button can match.
                tv_volume_small.setSelected(volume == VOICE_SMALL);
                tv_volume_medium.setSelected(volume == VOICE_MEDIUM);
                tv_volume_max.setSelected(volume == VOICE_MAX);
            }
        });

        // This is not sticky, so only progress posted while the page is observing reaches the
        // adapter.
        LiveEventBus.get("voice_download_progress", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer progress) {
                adapter.setProgress(progress);
            }
        });

        LiveEventBus.get("voice_language_info", ArrayList.class).observe(this, new Observer<ArrayList>() {
            @Override
            public void onChanged(ArrayList voiceFiles) {
                // The language section stays hidden until file info arrives.
                languageLayout.setVisibility(View.VISIBLE);

                List<VoiceBean> beans = new ArrayList<>();

                // The current voice id is read again on each delivery and compared with each
                // file's id.
                String currentVoice = laserSweeper.getCurrentVoice();

                for (int i = 0; i < voiceFiles.size(); i++) {
                    SweeperFileListInfoBean infoBean = (SweeperFileListInfoBean) voiceFiles.get(i);
                    // Names must look like "name-id"; "English-3" gives name English and id 3.
                    // Names without '-' are skipped, and for "a-b-c" only a and b are used.
                    if (!TextUtils.isEmpty(infoBean.getName()) && infoBean.getName().contains("-")) {
                        String[] types = infoBean.getName().split("-");
                        if (types.length >= 2) {
                            VoiceBean voiceBean = new VoiceBean();

                            voiceBean.setName(types[0]);   // 0:语音名称 1:语音id(使用id来匹配在用语音)
                            voiceBean.setId(types[1]);
                            voiceBean.setInfoBean((SweeperFileListInfoBean) voiceFiles.get(i));

                            if (voiceBean.getId().equals(currentVoice))
                                voiceBean.setStatus(VoiceBean.VoiceStatus.IN_USE);
                            else
                                voiceBean.setStatus(VoiceBean.VoiceStatus.UNUSED);

                            beans.add(voiceBean);
                        }
                    }
                }

                adapter.setBeans(beans);
            }
        });

        // The request is sent only after the observers above exist, because the non-sticky ones
        // would miss a reply posted earlier.
        laserSweeper.getVoiceInfo();
    }


    @Override
    public void onClick(View view) {
        // The buttons only send the level; their selected state changes when the device reports
        // back on "voice_volume".
        switch (view.getId()) {
            case R.id.tv_volume_small:
                laserSweeper.setVoiceVolume(VOICE_SMALL);
                break;
            case R.id.tv_volume_medium:
                laserSweeper.setVoiceVolume(VOICE_MEDIUM);
                break;
            case R.id.tv_volume_max:
                laserSweeper.setVoiceVolume(VOICE_MAX);
                break;
        }
    }


    private class VoiceLanguageAdapter extends RecyclerView.Adapter<VoiceLanguageAdapter.VoiceLanguageHolder> {

        /**
         * The adapter keeps its own list; setBeans replaces its contents rather than keeping the
         * caller's list.
         */
        private List<VoiceBean> beans = new ArrayList<>();

        /**
         * True from a download tap until completion is detected; while it is set, download buttons
         * on UNUSED rows are disabled, so only one download can start at a time.
         */
        private boolean isDownloading = false;

        public void setBeans(List<VoiceBean> beans) {
            this.beans.clear();
            this.beans.addAll(beans);
            notifyDataSetChanged();
        }

        /**
         * Applies progress to each DOWNLOADING row. Completion is inferred when a row already at
         * 100 receives 0; for example, the sequence 40, 100, 0 marks the row IN_USE on the third
         * call, sets every other row to UNUSED, resets its progress to 0 and clears isDownloading.
         */
        public void setProgress(int progress) {
            for (int i = 0; i < beans.size(); i++) {
                if (beans.get(i).getStatus() == VoiceBean.VoiceStatus.DOWNLOADING) {
                    if (beans.get(i).getProgress() == 100 && progress == 0) {
                        beans.get(i).setStatus(VoiceBean.VoiceStatus.IN_USE);
                        //当前语言包设为正在使用，其他都设为待机
                        for (int j = 0; j < beans.size(); j++) {
                            if (j != i)
                                beans.get(j).setStatus(VoiceBean.VoiceStatus.UNUSED);
                        }

                        beans.get(i).setProgress(progress);
                        isDownloading = false;
                        // A full refresh is needed because every row's status and enabled state
                        // may have changed.
                        notifyDataSetChanged();
                    } else {
                        beans.get(i).setProgress(progress);
                        // Otherwise only this row is rebound to show its new progress.
                        notifyItemChanged(i);
                    }
                }
            }
        }

        @Override
        public VoiceLanguageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VoiceLanguageHolder(LayoutInflater.from(VoiceVolumeActivity.this).inflate(R.layout.item_sweeper_voice_language, parent, false));
        }

        @Override
        public void onBindViewHolder(VoiceLanguageHolder holder, int position) {
            VoiceBean bean = beans.get(position);

            holder.nameText.setText(LanguageUtils.enToLocalLanguage(bean.getName()));
            // The status decides whether the row shows the status text or the progress bar, and
            // what the text and colour are.
            if (bean.getStatus() == VoiceBean.VoiceStatus.UNUSED) {
                holder.statusText.setEnabled(!isDownloading);
                holder.statusText.setSelected(false);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.downloadPb.setVisibility(View.GONE);
                holder.statusText.setTextColor(getResources().getColor(R.color.color_theme));
                holder.statusText.setText(getString(R.string.device_voice_download));
            } else if (bean.getStatus() == VoiceBean.VoiceStatus.DOWNLOADING) {
                holder.statusText.setVisibility(View.GONE);
                holder.downloadPb.setVisibility(View.VISIBLE);
                holder.downloadPb.setProgress(bean.getProgress());
            } else if (bean.getStatus() == VoiceBean.VoiceStatus.IN_USE) {
                holder.statusText.setEnabled(false);
                holder.statusText.setSelected(true);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.downloadPb.setVisibility(View.GONE);
                holder.statusText.setTextColor(getResources().getColor(R.color.white));
                holder.statusText.setText(getString(R.string.device_voice_in_use));
            }

            // The listener is set again on every bind and captures the bean at this position; only
            // an UNUSED bean starts a download, and a disabled view receives no clicks.
            holder.statusText.setOnClickListener(v -> {
                if (bean.getStatus() == VoiceBean.VoiceStatus.UNUSED) {
                    bean.setStatus(VoiceBean.VoiceStatus.DOWNLOADING);
                    bean.setProgress(0);
                    isDownloading = true;
                    // A full refresh disables the download buttons on every other row.
                    notifyDataSetChanged();
                    // The id, URL and description come from the file info bean stored when the
                    // list was built.
                    laserSweeper.setVoiceLanguage(bean.getId(), bean.getInfoBean().getOfficialUrl(), bean.getInfoBean().getDesc());
                }
            });
        }

        @Override
        public int getItemCount() {
            return beans.size();
        }


        /**
         * Holds the row's views, looked up once when the row is inflated.
         */
        private class VoiceLanguageHolder extends RecyclerView.ViewHolder {

            TextView nameText, statusText;
            ProgressBar downloadPb;

            public VoiceLanguageHolder(View itemView) {
                super(itemView);

                nameText = itemView.findViewById(R.id.tv_voice_name);
                statusText = itemView.findViewById(R.id.tv_voice_status);
                downloadPb = itemView.findViewById(R.id.pb_voice_download);
            }
        }
    }
}
