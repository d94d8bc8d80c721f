package com.ixvotec.util.report;

import com.ixvotec.util.SharePreferenceHelper;

/**
 * Device facts kept for the reports. The GL strings come from the game screen's renderer and are
 * kept in the game's settings, where the reporting service process reads them.
 */
public class ReporterConfigManager {
    private static final String KEY_GPU_GL_VERSION = "key_gpu_gl_version";
    private static final String KEY_GPU_GL_VENDOR = "key_gpu_gl_vendor";
    private static final String KEY_GPU_GL_RENDERER = "key_gpu_gl_renderer";

    private static final ReporterConfigManager sInstance = new ReporterConfigManager();

    public static ReporterConfigManager getInstanse() {
        return sInstance;
    }

    public void setGpuGlVersion(String version) {
        SharePreferenceHelper.setString(KEY_GPU_GL_VERSION, version);
    }

    public void setGpuGlVendor(String vendor) {
        SharePreferenceHelper.setString(KEY_GPU_GL_VENDOR, vendor);
    }

    public void setGpuGlRenderer(String renderer) {
        SharePreferenceHelper.setString(KEY_GPU_GL_RENDERER, renderer);
    }
}
