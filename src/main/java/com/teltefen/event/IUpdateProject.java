/*
 * Callback contract for passing a ProjectFilterObject to update the state of child fragments.
 */
package com.teltefen.event;

import com.teltefen.library.model.ProjectFilterObject;

public interface IUpdateProject {
	
	/**
	 * 修改旗下fragment的状态
	 * @param filterObj
	 */
	public void updateProject(ProjectFilterObject filterObj);

}
