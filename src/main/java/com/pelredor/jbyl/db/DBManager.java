package com.pelredor.jbyl.db;

import com.pelredor.jbyl.model.CallbackInfo;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
    private static DBManager instance;
    private final List<String> downLoading = new ArrayList<>();
    private final List<CallbackInfo> callbackInfoList = new ArrayList<>();

    public static DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }

    public ImageInfoDb getImageBeanByName(String imgName) {
        return null;
    }

    public void saveMode(ImageInfoDb info) {
    }

    public void updateBean(String imgName, boolean downloaded) {
    }

    public void deleteBean(String imgName) {
    }

    public List<String> getDownLoading() {
        return downLoading;
    }

    public List<CallbackInfo> getCallbackInfoList() {
        return callbackInfoList;
    }
}
