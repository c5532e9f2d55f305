/*
 * Implements ParameterizedType so that Gson sees the type container<wrapped>, such as
 * ApiBaseResponseEntity<T>, which a plain Class cannot express at runtime. Only one type argument
 * is reported.
 */
package selbetra.ui.util

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * ジェネリックを利用したラッパー系クラスへ変換する時に使用する特殊用途のクラス
 *
 * 本クラスはParameterizedTypeインターフェースを実装したクラスとして
 * ジェネリック型の情報を引き継ぐ際に使用する
 *
 * container: "ApiBaseResponseEntity.class"
 * wrapped: 中身のクラス
 * としてGsonのfromJsonに引き渡す
 */
class GenericOf<X, Y>(private val container: Class<X>, private val wrapped: Class<Y>) :
    ParameterizedType {
    override fun getActualTypeArguments(): Array<Type> = arrayOf(wrapped)
    override fun getRawType(): Type = container
    override fun getOwnerType(): Type? = null

}
