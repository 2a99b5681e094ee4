/*
 * Keeps string key/value pairs like java.util.Properties, but its stream form is encrypted line by
 * line. save writes each key=value line AES-encrypted and Base64-encoded, and load reverses that
 * before merging the entries. keys holds insertion order without duplicates while valueMap holds
 * the values, and put, remove and load keep both in step. A shared instance is created through
 * getInstance with a non-empty password, and load reads each path it is given at most once,
 * tracked in file_list.
 */
package com.alibaba.icbu.app.seller.security;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 仿java.util.Properties。该类可通过文件来进行存储、文件加载、key值匹配。
 */
public class PropertiesHandler
{

    /**
     * Paths already passed to load; a path is recorded before its stream is read, so a load that
     * throws part way is not run again for that path.
     */
    private List<String> file_list = new ArrayList<String>();
    /**
     * Keys in first-insertion order; save writes entries in this order and getKeys(String) returns
     * matches in this order.
     */
    private List<String> keys = new ArrayList<String>();
    private Map<String, String> valueMap = new HashMap<String, String>();

    private AESCrypt crypt = null;

    /**
     * If building the cipher throws, the error is printed and crypt stays null.
     */
    public PropertiesHandler(String pwd)
    {
        try
        {
            crypt = new AESCrypt(pwd, AESCrypt.AES_PKCS5PADDING);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static volatile PropertiesHandler Instance = null;
    /**
     * Double-checked lazy creation on the volatile field. A null or empty pwd creates nothing and
     * returns null until a later call passes a usable one, and once the instance exists any later
     * pwd is ignored.
     */
    public static PropertiesHandler getInstance(String pwd){
        if(Instance == null){
            synchronized (PropertiesHandler.class) {
                if(Instance == null && null != pwd && !pwd.equals("")){
                    Instance = new PropertiesHandler(pwd);
                }
            }
        }
        return Instance;
    }

    /**
     * Putting an existing key replaces its value but keeps its original position in keys.
     */
    public void put(String key, String value)
    {
        if (!keys.contains(key))
        {
            keys.add(key);
        }
        valueMap.put(key, value);
    }

    public void remove(String key)
    {
        if (!keys.contains(key))
        {
            return;
        }
        keys.remove(key);
        valueMap.remove(key);
    }

    public String getProperty(String key)
    {
        return valueMap.get(key);
    }

    /**
     * The pattern must match the whole key, so "db.*" selects "db.url" but not "my.db.url"; an
     * invalid pattern throws PatternSyntaxException.
     */
    public List<String> getKeys(String matchKeyReg)
    {
        Pattern pattern = Pattern.compile(matchKeyReg);
        List<String> matchedKeys = new ArrayList<String>();
        for (String key : keys)
        {
            Matcher matcher = pattern.matcher(key);
            if (matcher.matches())
            {
                matchedKeys.add(key);
            }
        }
        return matchedKeys;
    }

    public void save(OutputStream output) throws Exception
    {
        // Locks on this, so a save cannot interleave with a load on the same handler.
        synchronized (this)
        {
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(output));

            for (String key : keys)
            {
                // A null value is written as the text null.
                String line = key + "=" + valueMap.get(key);
                //整行加密后Base64编码; NO_WRAP keeps each entry on one line, as load reads it
                bufferedWriter.write(new String(android.util.Base64.encode(crypt.encrypt(line.getBytes()),android.util.Base64.NO_WRAP)));
                bufferedWriter.newLine();
                bufferedWriter.flush();
            }

            // Closing the writer also closes the caller's output stream.
            bufferedWriter.close();
        }
    }

    public void load(InputStream inputStream,String trainingPath) throws Exception
    {
        synchronized (this)
        {
            if(file_list.contains(trainingPath)){
                return;
            }else {
                file_list.add(trainingPath);
            }
            String line;
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            List<String> lines = new ArrayList<String>();
            while ((line = bufferedReader.readLine()) != null)
            {
                line = line.trim();
                //进行解密
                line = new String(crypt.decrypt(android.util.Base64.decode(line, android.util.Base64.DEFAULT)));

                if (line.equals("") || line.startsWith("#"))
                {
                    continue;
                }
                // A trailing backslash is dropped. Any later line with no '=' is appended to the
                // previous entry, so "a=x\" then "y" gives a=xy. Such a line before any entry
                // throws IndexOutOfBoundsException.
                if (line.endsWith("\\"))
                {
                    line = line.substring(0, line.length() - 1);
                }
                if (line.indexOf('=') == -1)
                {
                    String newLine = lines.get(lines.size() - 1) + line;
                    lines.set(lines.size() - 1, newLine);
                }
                else
                {
                    lines.add(line);
                }
            }
            for (String onceline : lines)
            {
                // Splits at the first '=', so a=b=c gives key a and value b=c, both trimmed.
                // Loaded values override existing ones while the key keeps its original position.
                String key = onceline.substring(0, onceline.indexOf("=")).trim();
                String value = onceline.substring(onceline.indexOf("=") + 1).trim();
                if (!keys.contains(key))
                {
                    keys.add(key);
                }
                valueMap.put(key, value);
            }
        }

    }

    /**
     * Returns the internal list itself, so a caller's changes alter order and membership here
     * without touching valueMap.
     */
    public List<String> getKeys()
    {
        return keys;
    }

    @Override
    public String toString()
    {
        return valueMap.toString();
    }
}
