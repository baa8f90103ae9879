package lorbenex.app.android.utils.ext

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Keeps a screen's network subscriptions so they can all be cancelled when it goes away.
 */
class RxManager {

    private val compositeDisposable = CompositeDisposable()

    fun register(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    fun unSubscribe() {
        compositeDisposable.clear()
    }
}
