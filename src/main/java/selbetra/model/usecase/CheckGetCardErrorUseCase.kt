/*
 * Returns true only when a card list entity is present and its is_error flag is false; null counts
 * as failure.
 */
package selbetra.model.usecase

import selbetra.model.entity.net.GmoCardListEntity

class CheckGetCardErrorUseCase (private val entity : GmoCardListEntity?){
    fun call() : Boolean{
        return if(entity == null){
            false
        }else{
            if(!entity.is_error){
                true
            }else false
        }
    }
}
