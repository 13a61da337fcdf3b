/*
 * Callback that receives the PageRequest behind a tapped or long-pressed topic row.
 */
package com.evmerel.appstore.adapter;

import com.evmerel.appstore.parser.PageRequest;

public interface SubjectClickListener {
	
	public void onSubjectClick(PageRequest mPageRequest);
}
