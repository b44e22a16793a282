/*
 * Posted when a query succeeds without data; shows a fixed no-result tip through the owner's
 * dialog context.
 */
package unnamed;

class NoResultTipRunnable implements Runnable {
    final ViolationQueryHandler owner;

    NoResultTipRunnable(ViolationQueryHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.handlerContext.handleNormalTip("对不起，没有查询到您想要数据", true);
    }
}
