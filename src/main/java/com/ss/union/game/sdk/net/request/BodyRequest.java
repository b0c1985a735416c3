package com.ss.union.game.sdk.net.request;

import com.ss.union.game.sdk.net.response.FileParam;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public interface BodyRequest<T extends BodyRequest> extends HttpRequest<T> {

    /**
     * 设置标志位
     */
    T setCommonFlag(boolean ab);

    /**
     * 添加一个Int类型参数
     *
     * @param key   参数名
     * @param value 值
     */
    T putInt(String key, int value);

    /**
     * 添加一个Long类型参数
     *
     * @param key   参数名
     * @param value 值
     */
    T putLong(String key, long value);

    /**
     * 添加一个Double类型参数
     *
     * @param key   参数名
     * @param value 值
     */
    T putDouble(String key, double value);

    /**
     * 添加一个Float类型参数
     *
     * @param key   参数名
     * @param value 值
     */
    T putFloat(String key, float value);

    /**
     * 添加一个String类型参数
     */
    T putParam(String key, String value);


    /**
     * 设置json字符串body
     */
    T setJsonBody(String json);

    /**
     * 上传文件
     */
    T putFileWithType(String key, FileParam.ContentTypeValue contentType);

    /**
     * 上传文件
     */
    T putFile(String key, File file);

    /**
     * 上传文件
     */
    T putFileWithCallback(String key, File file, FileParam.ContentTypeValue contentType);

    /**
     * 添加一个Boolean类型参数
     *
     * @param key   参数名
     * @param value 值
     */
    T putBoolean(String key, boolean value);

    /**
     * 获取参数集合
     */
    Map<String, String> getParams();

    /**
     * 获取文件列表
     */
    Map<String, FileParam> getFiles();


    /**
     * 使用JSONObject作为body
     */
    T setJsonObject(JSONObject jo);

    /**
     * 使用JSONArray作为body
     */
    T setJsonArray(JSONArray ja);

    T setCache(boolean ab);

    /**
     * 自定义body
     *
     * @param bodyInfo 要传输的字节数组
     * @param mediaTpe 媒体类型
     */
    T setBytesWithType(byte[] bodyInfo, FileParam.ContentTypeValue mediaTpe);

    /**
     * 自定义body为字节
     */
    T setBytes(byte[] bodyInfo);

    /**
     * 自定义body为file
     */
    T setFile(File file);

    /**
     * 自定义body为file，并指定媒体类型
     */
    T setFileWithCallback(File file, FileParam.ContentTypeValue mediaTpe);

    T putFiles(String key, List<File> files);

    /**
     * 提交方式
     */
    T setContent(String content);

    String getContentType();

    Map<String, List<FileParam>> getFileParams();

    File getFile();

    byte[] getBytes();

    boolean isAsync();

    String getBodyString();

    boolean isStreaming();
}
