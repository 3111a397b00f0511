/*
 * The basic shape of a server reply: status code, message, uploaded file path, verify status and a
 * data payload. SignUpInfoBean and TestResultBean add their own fields on top of it. The data
 * field is read through JsonTextAdapter, so it always arrives as text, whatever JSON type the
 * server sends.
 */
package com.mivalio.task;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;

/**
 * 服务器返回数据的基类
 */
public class BaseCallModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String code;//返回码 0000 成功

    public String msg;//返回信息

    public String fileName;//上传图片后服务器保存的路径

    @JsonAdapter(JsonTextAdapter.class)
    public String data;//返回数据（JSON 文本）

    public String verifyStatus;//审核状态

    /**
     * @return 返回数据的 JSON 文本，可直接交给 JSONObject 解析
     */
    public String getData() {
        return data;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    /**
     * data 为字符串时取其内容，为对象或数组时保存其 JSON 文本
     */
    public static class JsonTextAdapter extends TypeAdapter<String> {

        @Override
        public void write(JsonWriter out, String value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                // Writing always produces a JSON string, so an object that was read in as text is
                // written back as a quoted string, not as an object.
                out.value(value);
            }
        }

        @Override
        public String read(JsonReader in) throws IOException {
            // A JSON null has to be consumed with nextNull before returning; otherwise the reader
            // is left on the unread token.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            JsonElement element = new JsonParser().parse(in);
            // A string primitive gives its content, other primitives give their text (12 gives
            // "12"), and objects or arrays give their serialized JSON, so {"a":1} becomes the text
            // {"a":1}.
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        }
    }
}
