package app.push;

import com.taltalia.bell.entity.ResponseHandler;
import com.taltalia.bell.utils.Logger;

import io.reactivex.ObservableEmitter;

  /**
   * Turns the response into one Boolean: true on success, false on failure, then completes. It
   * never calls onError.
   */
  class AlarmPushCallback  implements ResponseHandler.ResultCallback{
     final ObservableEmitter emitter ;

    AlarmPushCallback(ObservableEmitter emitter){
        this.emitter = emitter ;
    }
    @Override
    public void onSuccess(Object data) {
        Logger.info("init alarm push success");
        emitter.onNext(true);
        emitter.onComplete();
    }

    @Override
    public void onFailure(int errorCode) {
        Logger.info("init alarm push fail");
        emitter.onNext(false);
        emitter.onComplete();
    }
}
