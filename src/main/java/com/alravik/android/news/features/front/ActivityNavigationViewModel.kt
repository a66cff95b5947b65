package com.alravik.android.news.features.front

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.alravik.android.configuration.IConfigurationRepository
import com.alravik.android.content.news.articles.entities.BreakingNewsArticle
import com.alravik.android.content.news.crosswords.entities.PuzzleArgs
import com.alravik.android.news.features.base.news.Background
import com.alravik.android.news.features.configuration.AppConfigRepository
import com.alravik.android.news.features.front.domain.BottomBar
import com.alravik.android.news.features.front.domain.GetBottomBarUseCase
import com.alravik.android.news.features.front.domain.SelmeMexInitializationUseCase
import com.alravik.android.news.features.front.utils.BreakingNews
import com.alravik.android.subscriptions.SubscriptionRepository
import com.alravik.android.utils.ActionLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The main screen's state: the tabs of its bottom bar (for the configuration in use), the breaking
 * news story on show, and requests to open the puzzles tab at a page. It starts the SelmeMex SDK
 * for the signed-in reader (and resets it when the reader signs out).
 */
@HiltViewModel
class ActivityNavigationViewModel @Inject constructor(
    private val appConfigRepository: AppConfigRepository,
    private val configurationRepository: IConfigurationRepository,
    private val breakingNews: BreakingNews,
    private val subscriptionRepository: SubscriptionRepository,
    private val getBottomBarUseCase: GetBottomBarUseCase,
    private val selmeMexInitializationUseCase: SelmeMexInitializationUseCase,
    @Background private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    private val _bottomBar = MutableStateFlow(BottomBar(mutableListOf()))
    val bottomBar: StateFlow<BottomBar> = _bottomBar

    private val _breakingNewsArticle = MutableStateFlow<BreakingNewsArticle?>(null)
    val breakingNewsArticle: StateFlow<BreakingNewsArticle?> = _breakingNewsArticle

    /** The puzzles pages asked for, each delivered once. */
    val puzzleNavigation = ActionLiveData<PuzzleArgs>()

    init {
        viewModelScope.launch {
            breakingNews.breakingArticleSharedFlow.collect { _breakingNewsArticle.value = it }
        }
        viewModelScope.launch {
            // Until a configuration is set the bar is built from the one in use, and again from
            // each configuration set later.
            configurationRepository.applicationConfiguration.collect { config ->
                _bottomBar.value = getBottomBarUseCase.invoke(config ?: appConfigRepository.current, viewModelScope)
            }
        }
        viewModelScope.launch {
            combine(subscriptionRepository.loggedIn.asFlow(), subscriptionRepository.getGupUser().asFlow()) { loggedIn, user ->
                selmeMexInitializationUseCase(loggedIn, user?.email)
            }.collect()
        }
    }

    /** Reads the breaking news feed again; a feed that can't be read leaves the story on show. */
    fun loadBreakingNews() {
        viewModelScope.launch(ioDispatcher) {
            try {
                breakingNews.loadBreakingNews()
            } catch (e: Exception) {
                Timber.w(e, "Breaking news could not be loaded")
            }
        }
    }

    /** The reader closed the story on show: the next one, if any, takes its place. */
    fun closeBreakingNews() {
        viewModelScope.launch {
            breakingNews.removeActiveBreakingNews()
        }
    }

    /** Adds the test stories to the breaking news feed and reads it again. */
    fun loadDebugBreakingNews() {
        breakingNews.loadDebugBreakingNews()
        loadBreakingNews()
    }

    fun navigate(puzzleArgs: PuzzleArgs) {
        puzzleNavigation.sendAction(puzzleArgs)
    }
}
