/*
 * Captures everything written through getWriter into an in-memory UTF-8 byte array in place of the
 * underlying response, and getContent decodes it back to a string. Nothing sent through this
 * writer reaches the real response, so callers must read getContent and write it out themselves.
 */
package com.solririx.filter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class ThemesResponseWrapper extends HttpServletResponseWrapper {
    private ThemesPrintWriter tmpWriter;      //定义一个缓存writer
    private ByteArrayOutputStream output;    //真正存储数据的流
       //构造函数
    public ThemesResponseWrapper(ServletResponse httpServletResponse){ 
        super((HttpServletResponse)httpServletResponse);
       	output = new ByteArrayOutputStream();   
        tmpWriter = new ThemesPrintWriter(output);
    }
    public void finalize() throws Throwable{
        super.finalize();
        output.close();
        tmpWriter.close();
    }
   	  //获取缓存中的数据
    public  String getContent(){
        try{
           // The writer buffers encoded bytes, so it must be flushed before the array holds all
           // text written so far.
           tmpWriter.flush();
           ByteArrayOutputStream tempOut = tmpWriter.getByteArrayOutputStream();
          
           String s = tempOut.toString("UTF-8");
           System.out.println("\n\n\n--------------- CSS ----------------");
           System.out.println(s);
           tmpWriter.flush();
           return s;
            
        }catch(Exception e){ e.printStackTrace(); }
        // Reached only when flushing or decoding throws; this literal text is returned in place of
        // the content.
        return "UnsupportedEncoding";
    }
    
       //返回缓冲的PrintWriter
    public PrintWriter getWriter()throws IOException{
        return tmpWriter;
    }

    public void close()throws IOException{
   		tmpWriter.close(); 
    }

   	   //缓冲的PrintWriter
    private static class ThemesPrintWriter extends PrintWriter{
        ByteArrayOutputStream myOutput;    
        public ThemesPrintWriter(ByteArrayOutputStream output){
            // Autoflush is off, and the charset matches the UTF-8 decoding in getContent.
            super(output, false, java.nio.charset.StandardCharsets.UTF_8);
            myOutput = output;
        }
        public ByteArrayOutputStream getByteArrayOutputStream(){
            return myOutput;
        }
    }
}
