/*
 * Gson deserializer that builds a BaseResult from a response object, reading msg, the integer
 * request field, and the code field as the payload when that field is a JSON object.
 */
package lorbenex.app.android.base;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class CoolTimeDeserializer implements JsonDeserializer<BaseResult<Object>> {
    @Override
    public BaseResult<Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {//type = model<User>
        JsonObject jsonObject = json.getAsJsonObject();

        // Both msg and request must be present, because JsonObject.get returns null for a missing
        // member.
        String msg = jsonObject.get("msg").getAsString();
        int retCode = jsonObject.get("request").getAsInt();
        JsonElement jsonCode = jsonObject.get("code");

        Object dataModels = null;
        if (jsonCode != null && jsonCode.isJsonObject()) {//判断结果是否为json对象（可能是json数组）
            // typeOfT must be parameterized, as in BaseResult<T>, and its first type argument is
            // the payload type. A missing code field, or an array such as "code":[], leaves the
            // payload null.
            dataModels = context.deserialize(jsonCode, (((ParameterizedType) typeOfT).getActualTypeArguments())[0]);
        }
        return new BaseResult<>(retCode, msg, dataModels);
    }
}
