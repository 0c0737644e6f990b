package com.midanix;

/**
 * Base of list models; a model id of AdsSDK.NATIVE_ADS_MODEL_ID (1) marks an ad row.
 */
public class BaseAdModelClass {
    /**
     * Defaults to 0, so a model is not an ad row until it is set.
     */
    private int modelId;

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }
}
