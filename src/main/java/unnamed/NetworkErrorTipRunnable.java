/*
 * Posted when a violation query fails. Through the owner's dialog context it shows a network-off
 * tip when no network is available, and otherwise a timeout tip asking the user to resubmit.
 */
package unnamed;

 class NetworkErrorTipRunnable implements Runnable {
     final ViolationQueryHandler owner;

     NetworkErrorTipRunnable(ViolationQueryHandler owner) {
         this.owner = owner;
     }

     @Override
     public void run() {
         if (!AppEnvironment.getInstance(this.owner.context).isNetworkAvailable()) {
             this.owner.handlerContext.handleNormalTip("网络未打开，请检查网络设置", true);
         } else {
             this.owner.handlerContext.handleNormalTip("网络连接超时，请重新提交一下", true);
         }
     }
 }
