/*
 * Runs a background loop that checks a queue of files every 100 ms and hands the head entry to the
 * scanner stored with it. Callers add entries through either enqueue overload. run() checks size()
 * and calls scanNext(), which reads the head under the object's lock, scans it, builds a result
 * name, reports it to the listener, then dequeues and logs. The four parallel lists share index 0
 * as the queue head, so every add and remove must touch all four together to keep them aligned.
 */
package com.solrelia.smartmedic.core;

import android.os.Handler;
import android.util.Log;

import com.bitdefender.antimalware.BDAVScanner;
import com.solrelia.smartmedic.OnScanListener;

import java.util.ArrayList;

import updater.UpdateException;

import decoder.StringDecoderA;
import decoder.StringDecoderB;

// BDScanThread为一个线程类，在后台用BD（BitDefender）引擎逐个扫描队列中的文件。
// 自身维护四个相同大小的数组列表，分别为paths,scanners,labels,codes.四个数组列表共享一个索引（index），对这四个数组列表做入列和出列操作时无需传入索引。
public final class BDScanThread extends Thread {
    /**
     * run() keeps looping while this is true.
     */
    boolean running = true; // 是否循环线程
    /**
     * Counted before the scan runs, so an entry whose scan throws UpdateException is still
     * counted.
     */
    int processedCount = 0; // 已处理的数量
    ArrayList paths = new ArrayList(); // 路径
    ArrayList scanners = new ArrayList(); // BD扫描类
    ArrayList labels = new ArrayList(); // 自定义当前扫描路径的标签
    /**
     * Integer codes, one per entry, kept in step with the other three lists.
     */
    ArrayList codes = new ArrayList();
    /**
     * Each enqueue overload replaces only its own field, handler or listener, and the latest call
     * wins.
     */
    Handler handler;
    OnScanListener listener;

    BDScanThread() {}

    /**
     * 扫描第一个路径
     */
    // 将已加入队列中的文件路径用传入的BD扫描类进行扫描。
    boolean scanNext() {
        // An empty queue returns false and changes nothing.
        if (!paths.isEmpty() && !scanners.isEmpty()) {
            String path;
            BDAVScanner scanner;
            String label;
            Integer code;
            // Reads all four heads under the same lock that enqueue and dequeue hold, so an entry
            // is never read half-added.
            synchronized (this) { // the queue is read as enqueue left it
                path = (String) paths.get(0); // 文件路径.
                scanner = (BDAVScanner) scanners.get(0); // BD扫描类.
                label = (String) labels.get(0); // 标签
                code = (Integer) codes.get(0);
            }
            ++this.processedCount;

            // 声明一个int变量,用于存储引擎扫描时状态.
            int t = 0;

            // Only UpdateException is caught; t then stays 0 and takes the plain-name branch
            // below.
            try {
                // 引擎扫描, 返回值为扫描结果状态
                t = scanner.c(path, 0);
            } catch (UpdateException e) {
                // 扫描失败时结果按0处理
                e.printStackTrace();
            }

            String name = "";
            String infectionName = "";
            // Statuses 2 and 3 build the name from a decoded prefix, a suffix chosen by b(), and
            // the text from a(); status 1 and any other value get a single decoded name. For
            // example, t=2 takes the decoder A prefix before b() is called.
            if (t != 2 && t != 3) {
                if (t == 1) {
                    name = StringDecoderB.decode(infectionName);
                } else {
                    name = StringDecoderA.decode(infectionName); // 其他结果
                }
            } else {
                if (t == 2) {
                    infectionName = StringDecoderA.decode(infectionName);
                } else {
                    infectionName = StringDecoderB.decode(infectionName);
                }

                // t is reused for the value of b(). Values 2 to 5 choose between decoders A and B
                // for the suffix, and any other value falls back to decoder A.
                t = scanner.b();
                if (t == 2) {
                    infectionName = (new StringBuilder()).insert(0, infectionName).append(StringDecoderA.decode("")).toString();
                } else if (t == 5) {
                    infectionName = (new StringBuilder()).insert(0, infectionName).append(StringDecoderB.decode("")).toString();
                } else if (t == 3) {
                    infectionName = (new StringBuilder()).insert(0, infectionName).append(StringDecoderA.decode("")).toString();
                } else if (t == 4) {
                    infectionName = (new StringBuilder()).insert(0, infectionName).append(StringDecoderB.decode("")).toString();
                } else {
                    infectionName = (new StringBuilder()).insert(0, infectionName).append(StringDecoderA.decode("")).toString();
                }

                // The final name always ends with the string returned by a().
                name = (new StringBuilder()).insert(0, infectionName).append(scanner.a()).toString();
            }

            // msg is the label, a separator and the name; it is only used by the log call below.
            String msg = (new StringBuilder()).insert(0, label).append(StringDecoderB.decode("")).append(name).toString(); // 打印扫描结果
            if (this.listener != null) {
                // 通知监听器本次的扫描结果
                if (!name.equalsIgnoreCase(StringDecoderA.decode(""))) {
                    this.listener.onFileResult(path, (new StringBuilder()).insert(0, StringDecoderB.decode("")).append(name).toString());
                } else {
                    this.listener.onFileResult(path, "");
                }
            }

            // 扫描完成一个就移除数组0索引对应的path,scanner,label,code.
            this.dequeue();
            // 打印它的扫描结果.
            Log.d(StringDecoderA.decode(""), (new StringBuilder()).insert(0, StringDecoderB.decode("")).append(msg).toString());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the head of all four lists together. The queue must not be empty, because remove(0)
     * on an empty list throws.
     */
    synchronized void dequeue() {
        // 移除
        this.paths.remove(0);
        this.scanners.remove(0);
        this.labels.remove(0);
        this.codes.remove(0);
    }

    /**
     * Appends one entry to the tail of all four lists under the lock; aCode is boxed as it is
     * added.
     */
    synchronized void enqueue(String aPath, BDAVScanner scanner, String aLable, int aCode, Handler h) {
        // 将传入的参数添加到该线程类中维护的队列的尾部
        this.paths.add(aPath);
        this.scanners.add(scanner);
        this.labels.add(aLable);
        this.codes.add(aCode);
        this.handler = h;
    }

    /**
     * Same as the Handler overload, but sets the listener that scanNext reports to.
     */
    synchronized void enqueue(String aPath, BDAVScanner scanner, String aLable, int aCode, OnScanListener listener) {
        // 入队并设置接收每个文件扫描结果的监听器
        this.paths.add(aPath);
        this.scanners.add(scanner);
        this.labels.add(aLable);
        this.codes.add(aCode);
        this.listener = listener;
    }

    /**
     * The size of paths stands for the queue length because all four lists grow and shrink
     * together.
     */
    synchronized int size() {
        return this.paths.size();
    }

    @Override
    public void run() {
        // Sleeps 100 ms before each check, so each pass scans at most one entry. An interrupt is
        // printed and the loop goes on.
        while (this.running) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A quick check only; scanNext repeats the emptiness test itself.
            if (this.size() > 0) {
                this.scanNext();
            }
        }
    }
}
