/*
 * Holds state for the whole process: a static login flag that can be read without a reference to
 * the Application, and the chosen exam project stored on the Application instance. onCreate also
 * sets up the shared ImageLoader with default settings before any screen is created.
 */
package com.mivalio.application;

import android.app.Application;

import com.mivalio.bean.ExamationProject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用全局状态：登录标志、当前选中的考试项目，并初始化图片加载
 */
public class BaseApplication extends Application {

    private static boolean userLogin = false;//用户是否已登录

    private ExamationProject currentProject;//主界面当前选中的考试项目

    @Override
    public void onCreate() {
        super.onCreate();
        //新进程启动时为未登录状态
        userLogin = false;
        // ImageLoader has to be initialised before it is used, and doing it here ties that to
        // process start.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static boolean isUserLogin() {
        return userLogin;
    }

    public static void setUserLogin(boolean login) {
        userLogin = login;
    }

    public ExamationProject getCurrentProject() {
        return currentProject;
    }

    public void setCurrentProject(ExamationProject currentProject) {
        this.currentProject = currentProject;
    }
}
