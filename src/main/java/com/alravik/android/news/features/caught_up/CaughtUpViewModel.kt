/*
 * Exposes frozen catch-up ids and orders content by consumption state. fetchFrozenCatchUpIdsByType
 * runs the use case in viewModelScope and posts the result to the LiveData that
 * getFrozenIdsLiveData returns. Callers must observe that LiveData to get the ids.
 */
package com.alravik.android.news.features.caught_up

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.euclid_repository.tracking.usertracking.RealmDb
import com.alravik.android.news.features.caught_up.domain.FrozenCatchUpIds
import com.alravik.android.news.features.caught_up.domain.GetFrozenCatchUpIdsUseCase

import javax.inject.Inject

import kotlinx.coroutines.launch

class CaughtUpViewModel @Inject constructor(
    private val getFrozenCatchUpIdsUseCase: GetFrozenCatchUpIdsUseCase
) : ViewModel() {

    private val _frozenIdsLiveData = MutableLiveData<FrozenCatchUpIds>()
    fun getFrozenIdsLiveData(): LiveData<FrozenCatchUpIds> = _frozenIdsLiveData

    fun fetchFrozenCatchUpIdsByType() {
        viewModelScope.launch {
            _frozenIdsLiveData.value = getFrozenCatchUpIdsUseCase()
        }
    }

    // Unconsumed content first, consumed content last
    fun sortContent(data: MutableList<Content>) {
        data.sortWith { first, second ->
            val firstConsumed = RealmDb.isConsumed(first.id)
            val secondConsumed = RealmDb.isConsumed(second.id)
            // Boolean order puts false before true, so unconsumed items (false) go first. sortWith
            // is stable, so items with the same state keep their relative order.
            firstConsumed.compareTo(secondConsumed)
        }
    }

}
