/*
 * Keeps the project prefix at the start of AttachmentFragment's namespace field, using the
 * fragment's field, prefix span, prefix string and ignoreTextChange flag.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

final class NamespaceTextWatcher implements TextWatcher {
  private AttachmentFragment fragment;

  NamespaceTextWatcher(AttachmentFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    // The flag makes the watcher skip exactly one change caused by its own edit, then resets.
    if (fragment.ignoreTextChange) {
      fragment.ignoreTextChange = false;
    }
    else if (start < fragment.namespacePrefix.length()) {
      fragment.ignoreTextChange = true;
      fragment.namespaceEdit.getText().clear();
      fragment.ignoreTextChange = true;
      fragment.namespaceEdit.append(fragment.prefixSpan);
      fragment.namespaceEdit.setSelection(fragment.namespacePrefix.length());
    }
  }

  @Override
  public final void afterTextChanged(Editable s) {
  }
}
