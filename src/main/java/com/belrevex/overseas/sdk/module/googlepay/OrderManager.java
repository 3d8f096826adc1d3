package com.belrevex.overseas.sdk.module.googlepay;

import com.belrevex.overseas.sdk.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

/**
 * The Google purchases whose confirmation with the server has not succeeded yet, kept in a file
 * one per line as payload||originalJson||signature, so they can be sent again on the next pay.
 */
public class OrderManager {

    public static Vector<String> readFailedOrderArgs(String path) {
        Vector<String> orders = new Vector<>();
        File file = new File(path);
        if (!file.exists()) {
            return orders;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    orders.add(line);
                }
            }
            reader.close();
        } catch (Exception e) {
            LogUtil.e("readFailedOrderArgs", e);
        }
        return orders;
    }

    /** Adds one purchase to the list and writes the list out. */
    public static void saveFailedOrderArgs(String path, String payload, String originalJson, String signature,
                                           Vector<String> orders) {
        String order = payload + "||" + originalJson + "||" + signature;
        if (!orders.contains(order)) {
            orders.add(order);
        }
        saveFailedOrder(path, orders);
    }

    public static void saveFailedOrder(String path, Vector<String> orders) {
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
            for (String order : orders) {
                writer.write(order);
                writer.write('\n');
            }
            writer.close();
        } catch (Exception e) {
            LogUtil.e("saveFailedOrder", e);
        }
    }
}
