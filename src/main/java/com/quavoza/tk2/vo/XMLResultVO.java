/*
 * Wraps a "result" XML element, adding an optional base-info block and an untyped tk2 payload to
 * what Results holds.
 */
package com.quavoza.tk2.vo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="result")
public class XMLResultVO extends Results{
	

	@Element(required=false)
	private TK2BaseInfoVO baseInfo;
	
	@Element(required=false)
	private Object tk2;
	

	public TK2BaseInfoVO getBaseInfo() {
		return baseInfo;
	}

	public void setBaseInfo(TK2BaseInfoVO baseInfo) {
		this.baseInfo = baseInfo;
	}
	
	@Override
	public String toString(){
		StringBuilder result = new StringBuilder();
		result.append(super.toString()).append("\n").
				append("tk2 :").append(tk2 != null ? tk2.toString() : "").append("\n");
		return result.toString();
	}

	public Object getTk2() {
		return tk2;
	}

	/**
	 * Null is ignored, so once set, the payload can be replaced but not cleared.
	 */
	public void setTk2(Object tk2) {
		if(tk2 != null){
			this.tk2 = tk2;
		}
	}



}
