/*
 * Treats a token API result as successful only when there was no connection error, a token object
 * exists and its first token is not blank.
 */
package selbetra.model.usecase

import selbetra.model.entity.net.GmoTokenApiEntity

class CheckGmoTokenApiErrorUseCase(private val gmoTokenApiEntity: GmoTokenApiEntity){
    fun call() : Boolean{
        // The null check runs before token[0] is read, so a missing token object gives false
        // rather than an exception.
        return if(!gmoTokenApiEntity.isConnectingError && gmoTokenApiEntity.tokenObject != null && !gmoTokenApiEntity.tokenObject.token[0].isBlank()){
            //成功の場合
            true
        }else{
            //GMOサーバーからエラーが呼び出された場合
            false
        }
    }
}
