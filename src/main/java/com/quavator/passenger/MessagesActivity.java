/*
 * Lists the current user's stored notice messages from the local database in a pull-to-refresh
 * list and, after a confirmation, lets the user clear them all. onCreate binds the views, then
 * builds the adapter, hooks the refresh listener and loads the data, in that order, because
 * initData notifies the adapter. The adapter is built over mMessageList, so every reload or clear
 * edits that list in place and then calls notifyDataSetChanged.
 */
package com.quavator.passenger;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavator.base.BaseActivity;
import com.quavator.db.DBManager;
import com.quavator.manager.AccountManager;
import com.quavator.model.msg.NoticeContentMessage;
import com.quavator.passenger.adapter.MessageAdapter;
import com.quavator.util.LetToastUtil;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MessagesActivity extends BaseActivity {


  @BindView(R.id.action_right)
  TextView mActionRight;
  @BindView(R.id.container)
  ListView mContainer;
  @BindView(R.id.refresh)
  PullToRefreshLayout mRefresh;
  /**
   * Shared with the adapter: replace its contents, never the list object, or the adapter keeps
   * showing the old list.
   */
  private List<NoticeContentMessage> mMessageList = new ArrayList<>();
  private MessageAdapter mAdapter;
  private DBManager mDBManager;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_platform_messages);
    ButterKnife.bind(this);

    initView();
    initListener();
    initData();
  }

  private void initView() {
    mAdapter = new MessageAdapter(this, mMessageList);
    mContainer.setAdapter(mAdapter);
    // Only pull-down refresh is offered, so the empty loadMore callback is not expected to run.
    mRefresh.setCanLoadMore(false);
  }

  private void initListener() {
    mRefresh.setRefreshListener(new BaseRefreshListener() {
      @Override
      public void refresh() {
        // A pull reruns the full database query rather than fetching only new rows.
        initData();
      }

      @Override
      public void loadMore() {
      }
    });
  }

  private void initData() {
    // Also sets mDBManager for the clear action, so the clear button relies on initData having run
    // once in onCreate.
    mDBManager = DBManager.getInstence(this);
    // The user's id is passed as the notice type, so only rows stored under this account's id come
    // back.
    String noticeType = AccountManager.getUserInfoModel().getId();
    List<NoticeContentMessage> messages = mDBManager.queryMessages(noticeType);
    mMessageList.clear();
    // A null or empty result leaves the list empty after the clear above, and the adapter is still
    // notified so stale rows disappear.
    if (messages != null && messages.size() > 0) {
      mMessageList.addAll(messages);
    }
    mAdapter.notifyDataSetChanged();
    // Runs on the first load as well, not only after a pull, ending any refresh indicator.
    mRefresh.finishRefresh();
  }

  @OnClick(R.id.action_right)
  public void onViewClicked() {
    // The first Runnable runs on confirm; the second runs on cancel and does nothing.
    LetToastUtil.showAlert(this, "是否清空消息列表?", new Runnable() {
      @Override
      public void run() {
        // The on-screen list is emptied before the database rows are deleted.
        mMessageList.clear();
        mAdapter.notifyDataSetChanged();
        mDBManager.deleteAllMessage();
      }
    }, new Runnable() {
      @Override
      public void run() {
      }
    });
  }

}
