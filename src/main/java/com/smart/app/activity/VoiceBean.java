/*
 * Holds one voice pack's display state for a list: the parsed name and id, the sweeper's file
 * record, its use state and its download progress. It has only getters and setters; nothing here
 * checks that progress stays within 0 to 100 or that the state fits the progress.
 */
package com.smart.app.activity;

import com.tuya.smart.optimus.sweeper.api.bean.SweeperFileListInfoBean;

/**
 * A voice pack as the voice screen lists it: its name and id (from the file's "name-id"), the
 * file, whether it is in use, unused or being downloaded, and the download progress (0-100).
 */
public class VoiceBean {
    /**
     * The only three states a pack can take; a new bean's status is null until it is set.
     */
    public enum VoiceStatus {IN_USE, UNUSED, DOWNLOADING}

    private String name;
    private String id;
    private SweeperFileListInfoBean infoBean;
    private VoiceStatus status;
    private int progress;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SweeperFileListInfoBean getInfoBean() {
        return infoBean;
    }

    public void setInfoBean(SweeperFileListInfoBean infoBean) {
        this.infoBean = infoBean;
    }

    public VoiceStatus getStatus() {
        return status;
    }

    public void setStatus(VoiceStatus status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
