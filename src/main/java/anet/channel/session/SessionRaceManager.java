/*
 * Keeps a rolling history of quality scores for each connection and turns it into one smoothed
 * score per connection. Each finished request's delay between server response time and first data
 * is turned into a score on a background task. That score is appended to the list kept under the
 * connection strategy's unique id, with sessions and records per session capped at 50.
 * getSessionScore blends the mean and the newest score, weighted by how steady and how recent the
 * history is. The map can be written to a file under the app's files directory and read back once,
 * with file records merged ahead of the in-memory ones; methods that read or change the map are
 * synchronized on the singleton.
 */
package anet.channel.session;

import android.content.Context;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.Session;
import anet.channel.request.Request;
import anet.channel.statist.RequestStatistic;
import anet.channel.strategy.IConnStrategy;
import anet.channel.strategy.IPConnStrategy;
import anet.channel.strategy.StrategySerializeHelper;
import anet.channel.strategy.utils.AmdcThreadPoolExecutor;
import anet.channel.util.ALog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class SessionRaceManager {
    public static final String LOG_TAG = "awcn.SessionRaceManager";

    /**
     * Used as two caps: the number of session keys kept in the map and the number of records kept
     * per session.
     */
    public static final int MAX_RECORDS = 50;              // 最大记录数
    public static final String DIR_PREFIX = "awcn_race";   // 目录前缀
    public static final String SCORE_FILE_NAME = "session_score";   // 评分记录文件名称

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    public static volatile SessionRaceManager instance;

    /**
     * Static and set by initDirectory; it stays null when no context was available, and getFile
     * then builds a bare relative file name.
     */
    public static File scoreDir;   // 根目录

    // <key:sessionid ; value>
    public Map<Integer, LinkedList<ScoreRecord>> sessionRecords = new LinkedHashMap<>();

    // 标识是否已经调度了恢复任务
    public volatile boolean restoreScheduled = false;

    // 记录最后一次持久化时间,用于防抖
    public long lastPersistTime = 0;

    /**
     * Serializable because persistScore writes the whole map, lists included, with
     * ObjectOutputStream; serialVersionUID must stay the same for existing files to read back.
     */
    public static class ScoreRecord implements Serializable {
        private static final long serialVersionUID = -4725454258962600811L;

        public double requestScore;   // 分数   小数点后4位精度
        public long timestamp;        // 时间戳

        public ScoreRecord(double requestScore, long timestamp) {
            this.requestScore = requestScore;
            this.timestamp = timestamp;
        }
    }

    /**
     * A null dir counts as success, and mkdir creates only the last path level, so the parent must
     * already exist.
     */
    public static boolean ensureDir(File dir) {
        return dir == null || dir.exists() || dir.mkdir();
    }

    /**
     * Fills the static score directory from the global app context when the singleton is built.
     */
    public SessionRaceManager() {
        initDirectory(GlobalAppRuntimeInfo.getContext());
    }

    public static SessionRaceManager getInstance() {
        if (instance == null) {
            synchronized (SessionRaceManager.class) {
                if (instance == null) {
                    instance = new SessionRaceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 0 means no usable id: a null session, null connection info, or a strategy that is not an
     * IPConnStrategy; every caller treats 0 as "skip".
     */
    public static int getSessionId(Session session) {
        if (session == null || session.getConnInfo() == null) {
            return 0;
        }

        IConnStrategy strategy = session.getConnInfo().strategy;
        if (strategy instanceof IPConnStrategy) {
            return ((IPConnStrategy) strategy).getUniqueId();
        }

        return 0;
    }

    /**
     * Recreates the directory on each call in case it was removed; the returned File need not
     * exist yet.
     */
    public static File getFile(String path) {
        ensureDir(scoreDir);
        return new File(scoreDir, path);
    }

    /**
     * Static synchronized locks the class, not the instance, so it does not exclude persistScore
     * or readScoreFile. A missing file has lastModified 0, so it counts as expired and delete
     * simply returns false.
     */
    public static synchronized void deleteExpiredFile() {
        final File file = getFile(SCORE_FILE_NAME);
        if (file == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if ((now - file.lastModified()) > StrategySerializeHelper.getExpireTime()) {
            ALog.i(LOG_TAG, "移除过期的文件", null, "file", file.getName(), "lastModified",
                    file.lastModified());

            try {
                file.delete();
            } catch (Exception ex) {
                ALog.e(LOG_TAG, "delete failed.", null);
            }
        }
    }

    public final synchronized void addScoreRecord(Session session, ScoreRecord scoreRecord) {
        int sessionId = getSessionId(session);
        if (sessionId == 0) {
            return;
        }

        // A new list is put at the end of the map's insertion order.
        LinkedList<ScoreRecord> scoreRecords = sessionRecords.get(sessionId);
        if (scoreRecords == null) {
            scoreRecords = new LinkedList<>();
            sessionRecords.put(sessionId, scoreRecords);
        }

        // 如果超过最大记录数，则删除最旧的记录，为新记录腾出空间
        if (sessionRecords.size() >= MAX_RECORDS) {
            // LinkedHashMap keeps insertion order and get does not reorder it, so earliest-added
            // sessions are removed first; with 50 keys one removal leaves 49.
            Iterator<Integer> iterator = sessionRecords.keySet().iterator();
            while (sessionRecords.size() >= MAX_RECORDS) {
                iterator.next();
                iterator.remove();
            }
        }

        // Drops oldest records until fewer than 50 remain, so after the add the list holds at most
        // 50.
        while (scoreRecords.size() >= MAX_RECORDS) {
            scoreRecords.removeFirst();
        }

        scoreRecords.add(scoreRecord);
        ALog.i(LOG_TAG, "addScoreRecord ", session.seq, "record", String.format("%.4f",
                scoreRecord.requestScore), "totalRecord", scoreRecords.size());
    }

    /**
     * Negative delay means the two timings are inconsistent and the request is ignored; zero
     * scores 1.0. Scoring runs on the executor so the caller is not blocked, and any error is only
     * logged.
     */
    public void calcAndStoreScore(final Request request, final Session session, RequestStatistic rs) {
        final long delay = rs.firstDataTime - rs.serverRT;

        if (delay < 0) {
            return;
        }

        AmdcThreadPoolExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    //  保留4位精度
                    double requestScore = Math.round(calcRequestScore(delay) * 10_000) / 10_000.0;
                    ScoreRecord scoreRecord = new ScoreRecord(requestScore, System.currentTimeMillis());
                    addScoreRecord(session, scoreRecord);
                } catch (Throwable th) {
                    ALog.e(LOG_TAG, "calcAndStoreOneRequestScore error.", null, th);
                }
            }
        });
    }

    /**
     * Maps a delay to a score piecewise using four configured bounds; each stage interpolates
     * linearly except the first.
     */
    public final double calcRequestScore(long delay) {
        if (delay <= 0) {
            return 1.0;
        }

        // 分段阈值
        final double t1 = SessionRaceContents.getStageOneBound();    // 第一阶段结束边界
        final double t2 = SessionRaceContents.getStageTwoBound();    // 第二阶段结束边界
        final double t3 = SessionRaceContents.getStageThreeBound();  // 第三阶段结束边界
        final double t4 = SessionRaceContents.getStageFourBound();   // 第四阶段结束边界

        double score;
        // Stage one at delay equal to t1 gives e^-0.5, about 0.6065. With t1 = 100 and t2 = 300, a
        // delay of 200 lands in stage two: 0.9 - 0.1 * 100 / 200 = 0.85.
        if (delay <= t1) {
            // 采用高斯函数, y = e^(-0.5 * (delay/t1)^2), 最大值为1.0, 最小值为0.61, 该阶段惩罚以极小斜率逼近最小值0.61
            score = Math.exp(-0.5 * Math.pow((delay / t1), 2));
        } else if (delay <= t2) {
            // 第二阶段 0.9-0.8
            score = 0.9 - (0.1 * (delay - t1) / (t2 - t1));
        } else if (delay <= t3) {
            // 第三阶段 0.8-0.7
            score = 0.8 - (0.1 * (delay - t2) / (t3 - t2));
        } else if (delay <= t4) {
            // 第四阶段 0.7-0.5
            score = 0.7 - (0.2 * (delay - t3) / (t4 - t3));
        } else {
            // 第五阶段 0.5-0.0
            score = 0.5 - (0.1 * (delay - t4) / 1_000.0);
            // Stage five loses 0.1 per 1000 of delay beyond t4, reaching 0 at t4 + 5000; the clamp
            // keeps longer delays at 0.
            score = Math.max(0.0, score);
        }

        return score;
    }

    /**
     * 计算内部评估分数, 主要从两个方面考虑
     *   1、一致性 抖动
     *   2、时间跨度 衰减
     */
    public final double calculateConfidence(LinkedList<ScoreRecord> records) {
        // Both parts return 1.0 for fewer than two records, so a short history gives full
        // confidence and getSmoothedScore then leans wholly on the mean.
        double consistency = calculateConsistency(records);

        double timeDecay = calculateTimeDecay(records);

        ALog.d(LOG_TAG, "calculateConfidence ", null, "consistency", consistency, "timeDecay",
                timeDecay);

        // Plain average, e.g. consistency 0.875 and decay 0.5 give 0.6875.
        return (consistency + timeDecay) / 2;
    }

    /**
     * Returns 1 / (1 + cv), where cv is standard deviation over mean. Scores 0.8 and 0.6 give mean
     * 0.7, variance 0.5 - 0.49 = 0.01, cv 0.1 / 0.7 ≈ 0.143, result ≈ 0.875.
     */
    public final double calculateConsistency(LinkedList<ScoreRecord> records) {
        int count = records.size();
        if (count < 2) {
            return 1.0;
        }

        double sum = 0.0, sqSum = 0.0;
        for (ScoreRecord record : records) {
            sum += record.requestScore;
            sqSum += Math.pow(record.requestScore, 2);
        }

        // 计算均值
        double mean = sum / count;
        // Avoids dividing by a zero mean; an all-zero history counts as fully consistent.
        if (mean == 0) {
            return 1.0;
        }

        // 计算方差
        double variance = (sqSum / count) - Math.pow(mean, 2);
        // sqSum / count - mean² can come out slightly below zero from floating-point rounding when
        // all scores are equal, and sqrt of that would be NaN.
        variance = Math.max(variance, 0.0);

        // 变异系数
        double cv = Math.sqrt(variance) / mean;

        return 1 / (1 + cv);
    }

    /**
     * An empty list yields NaN, since the sum 0.0 is divided by 0.
     */
    public final double calculateMeanScore(LinkedList<ScoreRecord> records) {
        double meanScore = 0;
        for (ScoreRecord record : records) {
            meanScore += record.requestScore;
        }

        return meanScore / records.size();
    }

    /**
     * -1.0 marks a session with no history. Otherwise high confidence favors the mean and low
     * confidence the newest score: confidence 0.9, mean 0.7, last 0.5 give 0.63 + 0.05 = 0.68.
     */
    public synchronized double getSmoothedScore(int sessionId) {
        LinkedList<ScoreRecord> records = sessionRecords.get(sessionId);
        if (records == null) {
            return -1.0;
        }

        // 计算置信度
        double confidence = calculateConfidence(records);
        // 最新的分数
        double lastScore = records.getLast().requestScore;
        // 均值分数
        double meanScore = calculateMeanScore(records);

        // 平滑分数
        double smoothScore = confidence * meanScore + (1 - confidence) * lastScore;
        // Same four-decimal rounding as the per-request score.
        smoothScore = Math.round(smoothScore * 10_000) / 10_000.0;

        ALog.i(LOG_TAG, "getSmoothedScore ", null, "smoothScore", String.format("%.4f",
                        smoothScore), "confidence", String.format("%.4f", confidence), "lastSrore",
                String.format("%.4f", lastScore), "meanSrore", String.format("%.4f", meanScore),
                "totalRecord", records.size());

        return smoothScore;
    }

    /**
     * Uses the same -1.0 result for a connection with no usable id as for one with no history.
     */
    public double getSessionScore(Session session) {
        int sessionId = getSessionId(session);
        if (sessionId == 0) {
            return -1.0;
        }

        return getSmoothedScore(sessionId);
    }

    /**
     * Returns 1.0 for fewer than two records. Otherwise it takes exp of the negative time span
     * between the first and last record, scaled by the decay factor and 1000, so a longer span
     * gives a smaller value; abs keeps the span positive.
     */
    public final double calculateTimeDecay(LinkedList<ScoreRecord> records) {
        if (records.size() < 2) {
            return 1.0;
        }

        long firstTime = records.getFirst().timestamp;
        long lastTime = records.getLast().timestamp;

        long timeSpan = Math.abs(lastTime - firstTime);
        return Math.exp(-timeSpan / SessionRaceContents.getTimeDecayFactor() / 1000);
    }

    // 初始化目录
    public final void initDirectory(Context context) {
        // The directory name includes the storage tag, so each storage tag gets its own directory;
        // any failure is only logged and leaves the old directory value.
        try {
            if (context != null) {
                scoreDir = new File(context.getFilesDir(),
                        DIR_PREFIX + '_' + GlobalAppRuntimeInfo.getStorageTag());

                if (!ensureDir(scoreDir)) {
                    ALog.e(LOG_TAG, "create directory failed!!!", null, "dir",
                            scoreDir.getAbsolutePath());
                }
            }
        } catch (Throwable ex) {
            ALog.e(LOG_TAG, "SessionRaceManager initialize failed!!!", null, ex);
        }
    }

    // 调度持久化
    public synchronized void schedulePersist() {
        final long now = System.currentTimeMillis();
        // Debounce: calls at 0 s and 20 s schedule one write. lastPersistTime is set when the task
        // is scheduled, not when it finishes, so calls inside the window are dropped rather than
        // queued.
        if ((now - lastPersistTime) > 30_000) {
            lastPersistTime = now;
            AmdcThreadPoolExecutor.scheduleTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        persistScore();
                    } catch (Throwable th) {
                        ALog.e(LOG_TAG, "persistScore fail. ", null, th);
                    }
                }
            }, 500);
        }
    }

    /**
     * 持久化保存评分记录数据
     */
    public final synchronized boolean persistScore() {
        // An empty map returns true without writing, leaving any existing file untouched.
        if (sessionRecords.isEmpty()) {
            return true;
        }
        // 移除过期的评分记录
        Iterator<LinkedList<ScoreRecord>> iterator = sessionRecords.values().iterator();
        while (iterator.hasNext()) {
            LinkedList<ScoreRecord> records = iterator.next();
            if (records == null || records.isEmpty() || records.getLast() == null) {
                continue;
            }
            // Sessions whose newest record is older than the expire time are removed from memory
            // too, not only from the file; null or empty lists are skipped and kept.
            long lastedTime = System.currentTimeMillis() - records.getLast().timestamp;
            if (lastedTime > StrategySerializeHelper.getExpireTime()) {
                iterator.remove();
            }
        }

        File file = getFile(SCORE_FILE_NAME);
        boolean success = false;
        FileOutputStream fos = null;
        try {
            // The output stream replaces the old file. On failure the partial file is deleted, so
            // readScoreFile never loads half-written data. The instance lock keeps addScoreRecord
            // from changing the map during writeObject.
            fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(fos));
            oos.writeObject(sessionRecords);
            oos.flush();
            // Closing the object stream also closes fos; the second close in finally is then
            // harmless.
            oos.close();
            success = true;

            ALog.i(LOG_TAG, "评分记录写到本地完成.", null, "file", file.getAbsoluteFile(),
                    "scoreCnt", sessionRecords.size());
        } catch (Exception ex) {
            ALog.e(LOG_TAG, "persist fail. ", null, ex, "file", file.getName());
            try {
                if (file.exists()) {
                    file.delete();
                }
            } catch (Throwable ignore) {
            }

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignore) {
                }
            }
        }

        return success;
    }

    // 调度恢复序列化数据
    public synchronized void scheduleRestore() {
        // The flag is never reset, so a restore is scheduled at most once per instance, even if it
        // fails.
        if (!restoreScheduled) {
            restoreScheduled = true;
            // 恢复评分权重缓存数据
            AmdcThreadPoolExecutor.submitTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        restoreScore();
                    } catch (Throwable th) {
                        ALog.e(LOG_TAG, "restoreScore fail. ", null, th);
                    }
                }
            });
        }
    }

    /**
     * Returns false when the file is missing or cannot be read; an unreadable file is deleted so
     * later restores do not hit it again.
     */
    public final synchronized boolean readScoreFile() {
        File file = getFile(SCORE_FILE_NAME);
        boolean success = true;

        Map<Integer, LinkedList<ScoreRecord>> map = null;
        FileInputStream fis = null;
        try {
            if (file.exists()) {
                long startTime = System.currentTimeMillis();

                fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(fis));

                map = (Map<Integer, LinkedList<ScoreRecord>>)ois.readObject();
                ois.close();

                long readTime = System.currentTimeMillis() - startTime;

                ALog.i(LOG_TAG, "评分记录文件读取完成.", null, "file", file.getAbsoluteFile(),
                        "mapCnt", map.size(), "cost", readTime);
            } else {
                success = false;
                ALog.w(LOG_TAG, "file not exist.", null, "file", file.getName());
            }
        } catch (Throwable ex) {
            ALog.w(LOG_TAG, "restore file fail.", null, ex);
            if (file.exists()) {
                file.delete();
            }

        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignore) {
                }
            }
        }

        // Merges file records into memory under the instance lock, so concurrent adds wait until
        // the merge ends.
        if (map != null) {
            // 将历史记录和当重新合并, 将历史记录当做备胎
            for (Map.Entry<Integer, LinkedList<ScoreRecord>> entry : map.entrySet()) {
                Integer sessionId = entry.getKey();
                LinkedList<ScoreRecord> scoreRecords = entry.getValue();

                if (sessionRecords.containsKey(sessionId)) {
                    // 如果内存中已有当前记录, 则将历史记录合并到当前记录的头部
                    LinkedList<ScoreRecord> currentRecords = sessionRecords.get(sessionId);
                    int currentSize = currentRecords.size();

                    // Inserting history at index 0 keeps lists oldest-first, which removeFirst and
                    // getLast rely on. A merged list can exceed 50 until the next addScoreRecord
                    // for that session trims it.
                    currentRecords.addAll(0, scoreRecords);

                    ALog.i(LOG_TAG, "评分历史纪录和当前记录合并完成.", String.valueOf(sessionId),
                            "currScoresCnt", currentSize, "historyScoresCnt", scoreRecords.size());
                } else {
                    // 否则直接加入当前记录
                    sessionRecords.put(sessionId, scoreRecords);
                    ALog.i(LOG_TAG, "评分历史纪录填充完成.", String.valueOf(sessionId), "historyScoresCnt",
                            scoreRecords.size());
                }
            }
        } else {
            success = false;
        }

        return success;
    }

    /**
     * 恢复评分权重数据
     */
    public final void restoreScore() {
        // Deleting an expired file first means readScoreFile then finds no file and loads nothing
        // stale; the read result is ignored here.
        long startTime = System.currentTimeMillis();

        // 移除过期的评分文件记录
        deleteExpiredFile();

        // 读取评分记录文件
        readScoreFile();

        ALog.i(LOG_TAG, "restoreScore finish.", null, "cost",
                System.currentTimeMillis() - startTime);
    }
}
