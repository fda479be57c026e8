/*
 * Drives a toolbar search bar inside an activity that also implements SearchHost. setSearchVisible
 * is the single path that opens or closes the bar. Opening it wires the input, clear button,
 * overlay, toolbar back arrow and keyboard, and closing it resets them. The query reaches the host
 * on every keystroke, or only when the search action is pressed if isSubmitOnly is true. Closing
 * always ends by setting the host query to null.
 */
package app.conversations.sync;

import io.veltedor.android.R;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;


import app.files.ConversationUtils;

import app.res.LayoutIds;
import app.res.ViewIds;

import io.veltedor.android.activity.BaseVeltedorActivity;

/**
 * The constructor casts the activity to SearchHost, so T must be both a BaseVeltedorActivity and a
 * SearchHost.
 */
public class SearchBarController<T extends BaseVeltedorActivity & SearchBarController.SearchHost> {
  private BaseVeltedorActivity activity;
  private View searchView;
  private EditText searchInput;
  private View overlayButton;
  private Toolbar toolbar;
  private SearchHost host;
  private boolean disabled;
  private TextWatcher searchWatcher;

  public interface SearchHost {
    String getInitialQuery();

    String getQuery();

    void setQuery(String query);

    // When true, the query is only applied on the search action, not while typing
    boolean isSubmitOnly();

    void onSearchVisibilityChanged(boolean visible);
  }

  public SearchBarController(T activity) {
    this(activity, false);
  }

  /**
   * The views are looked up once from the activity. If the host already has a query, for example
   * after a restore, the bar opens at once.
   */
  public SearchBarController(T activity, boolean disabled) {
    this.disabled = false;
    this.activity = activity;
    this.host = (SearchHost) activity;
    this.searchView = (View) ConversationUtils.findView(activity, R.id.searchContainer);
    this.searchInput = (EditText) ConversationUtils.findView(activity, R.id.searchInput);
    this.overlayButton = (View) ConversationUtils.findView(activity, R.id.searchOverlay);
    this.toolbar = (Toolbar) ConversationUtils.findView(activity, R.id.toolbar);
    this.disabled = disabled;
    if (!TextUtils.isEmpty(this.host.getQuery())) {
      setSearchVisible(true);
    }
  }

  public void closeSearch() {
    setSearchVisible(false);
  }

  /**
   * The result tells the caller whether the bar was open and is now closed, so that a back press
   * can be consumed.
   */
  public boolean dismissSearch() {
    return setSearchVisible(false);
  }

  /**
   * The disabled flag affects only the overlay. The rest of the bar still opens and closes.
   */
  private void setOverlayVisible(boolean visible) {
    if (this.disabled) {
      return;
    }
    if (visible) {
      this.overlayButton.setVisibility(View.VISIBLE);
      this.overlayButton.setOnClickListener(new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View v) {
          SearchBarController.this.setSearchVisible(false);
        }
      });
    } else {
      this.overlayButton.setVisibility(View.GONE);
    }
  }

  public void onPause() {
  }

  public boolean onMenuItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.actionSearch) {
      setSearchVisible(true);
      return true;
    }
    return false;
  }

  /**
   * The values 0 and 8 are View.VISIBLE and View.GONE. A request for the state the bar already has
   * returns false and changes nothing. An INVISIBLE bar matches neither case, so it is always
   * processed.
   */
  private boolean setSearchVisible(boolean visible) {
    if ((this.searchView.getVisibility() == 0 && visible)
        || (this.searchView.getVisibility() == 8 && !visible)) {
      return false;
    }
    this.host.onSearchVisibilityChanged(visible);
    if (visible) {
      String initialQuery = this.host.getInitialQuery();
      // When the host gives no initial query, the hint falls back to the searchHint string.
      if (TextUtils.isEmpty(initialQuery)) {
        initialQuery = this.activity.getString(R.string.searchHint);
      }
      this.searchInput.setHint(initialQuery);
      if (!TextUtils.isEmpty(this.host.getQuery())) {
        this.searchInput.setText(this.host.getQuery());
        // The cursor is placed after the restored query so that typing appends to it.
        this.searchInput.setSelection(this.host.getQuery().length());
      } else {
        this.searchInput.setText("");
      }
      // The overlay covers the content while there is no query yet, or always in submit-only mode,
      // where typing never hides it.
      if (TextUtils.isEmpty(this.host.getQuery()) || this.host.isSubmitOnly()) {
        setOverlayVisible(true);
      }
      this.searchView.setVisibility(View.VISIBLE);
      this.toolbar.setNavigationIcon(R.drawable.navigation_back);
      this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view1) {
          SearchBarController.this.setSearchVisible(false);
        }
      });
      this.activity.applyToolbarStyle(R.color.searchStyle);
      final View clearButton = (View) ConversationUtils.findView(this.searchView, R.id.searchClear);
      // The previous watcher is removed so that each opening leaves exactly one watcher. Stacked
      // watchers would push every keystroke to the host once per opening.
      if (this.searchWatcher != null) {
        this.searchInput.removeTextChangedListener(this.searchWatcher);
      }
      this.searchWatcher = new TextWatcher() {
        @Override // android.text.TextWatcher
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override // android.text.TextWatcher
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override // android.text.TextWatcher
        public void afterTextChanged(Editable s) {
          // A non-empty input shows the clear button and, in live mode, removes the overlay.
          // Clearing the input brings the overlay back, but only while the bar is visible.
          if (s.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
            if (!SearchBarController.this.host.isSubmitOnly()) {
              SearchBarController.this.setOverlayVisible(false);
            }
          } else {
            clearButton.setVisibility(View.GONE);
            if (SearchBarController.this.searchView.getVisibility() == 0) {
              SearchBarController.this.setOverlayVisible(true);
            }
          }
          if (!SearchBarController.this.host.isSubmitOnly()) {
            SearchBarController.this.host.setQuery(s.toString());
          }
        }
      };
      this.searchInput.addTextChangedListener(this.searchWatcher);
      clearButton.setOnClickListener(new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view2) {
          // Setting empty text goes through the watcher, so it also hides the clear button and, in
          // live mode, pushes an empty query.
          SearchBarController.this.searchInput.setText("");
        }
      });
      this.searchInput.requestFocus();
      ConversationUtils.setSoftInputVisible(this.activity, true, this.searchInput);
      this.searchInput.setOnEditorActionListener(
          new TextView.OnEditorActionListener() {
            @Override // android.widget.TextView.OnEditorActionListener
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
              // Only actionId 3, EditorInfo.IME_ACTION_SEARCH, is handled. An empty query is not
              // pushed, but the keyboard is still hidden.
              if (actionId != 3) {
                return false;
              }
              String query = v.getText().toString();
              if (!TextUtils.isEmpty(query)) {
                SearchBarController.this.host.setQuery(query);
              }
              ConversationUtils.setSoftInputVisible(SearchBarController.this.activity, false, SearchBarController.this.searchInput);
              v.clearFocus();
              return true;
            }
          });
    } else {
      // The text is cleared while the bar is still visible, so the watcher may first show the
      // overlay and push "". The later steps then hide the overlay and leave the host with null.
      this.searchInput.setText("");
      this.searchView.setVisibility(View.GONE);
      setOverlayVisible(false);
      this.activity.applyToolbarStyle(R.color.defaultStyle);
      ConversationUtils.setSoftInputVisible(this.activity, false, this.searchInput);
      this.host.setQuery(null);
    }
    return true;
  }
}
