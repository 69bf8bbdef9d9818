package com.base.log.exception;

import com.base.IPublic;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Holds code, message and trace text in its own fields; the default super constructor leaves
 * Throwable's getMessage null.
 */
public class ApiException extends Exception implements IPublic{
    /**
     *  错误代码
     */
    private int code;

    /**
     * 错误信息
     */
    private String msg;

    /**
     * 错误流程
     */
    private String exception;
    /**
     * 构造方法
     */
    public ApiException() {
    }
    /**
     * set 方法
     * return ApiException 本身,用于链式调用
     */
    public ApiException setCode(int code) {
        this.code = code;
        return this;
    }
    /**
     * set 方法
     * return ApiException 本身,用于链式调用
     */
    public ApiException setMsg(String msg) {
        this.msg = msg;
        return this;
    }
    /**
     * set 方法
     * return ApiException 本身,用于链式调用
     */
    public ApiException setException(String exception) {
        this.exception = exception;
        return this;
    }
    /**
     * @return 异常的栈信息字符串
     */
    public static String getString(Throwable e) {
    	// Returns fixed text for null instead of throwing.
    	if(e==null){
    		return "null throwable";
    	}
    	
    	// Prints the whole stack trace, including causes, into a string buffer so it can be sent
    	// as text.
    	StringWriter sw = new StringWriter();
    	PrintWriter pw = new PrintWriter(sw);
    	e.printStackTrace(pw); // 将出错的栈信息输出到printWriter中
        return sw.toString();
    }

    /**
     * @return the JSONExceptionCode
     */
    public static int getJSONExceptionCode() {
        return JSONExceptionCode;
    }
    /**
     * Code 601 marks the JSON errors built by getJsonException.
     */
    private static  final int JSONExceptionCode = 601;

    
    /**
     * @return the ApiException
     */
    public static ApiException getJsonException(String msg,String exception) {
        return new ApiException().setCode(getJSONExceptionCode())
        		.setMsg(msg).setException(exception);
    }
    
    /**
     * @return the code
     */
    public int getCode() {
        return code;
    }
    /**
     * @return the exception
     */
    public String getException() {
        return exception;
    }
    /**
     * @return the msg
     */
    public String getMsg() {
        return msg;
    }
}
