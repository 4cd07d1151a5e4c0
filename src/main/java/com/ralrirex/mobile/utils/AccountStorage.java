/*
 * Keeps username-to-encrypted-password pairs in a properties file in a folder on external storage.
 * It loads any existing file first so other accounts survive, then rewrites the file whole;
 * failures are logged and swallowed.
 */
package com.ralrirex.mobile.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 账号备份到外部存储（卸载重装后仍在），密码加密保存
 */
public class AccountStorage {

    private static final String DIR = "tfz350";

    private static final String FILE = "accounts.properties";

    public static void saveAccount(String username, String password) {
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), DIR);
            // If the folder neither exists nor can be created, the save is silently skipped.
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            File file = new File(dir, FILE);
            Properties accounts = new Properties();
            if (file.exists()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    accounts.load(in);
                }
            }
            String encrypted = AESUtil.encrypt(password, null);
            // A failed encryption still records the username with an empty value; saving an
            // existing username replaces its entry.
            accounts.setProperty(username, encrypted == null ? "" : encrypted);
            try (FileOutputStream out = new FileOutputStream(file)) {
                accounts.store(out, null);
            }
        } catch (Throwable e) {
            LogUtil.e("saveAccount " + e.getMessage());
        }
    }
}
