/*
 * Turns flat fault-analysis rows into one object per fault analysis code, each holding the list of
 * descriptions that share that code. transform then sorts the groups by code. Each
 * RepairFaultAnalysis row supplies both header values and one description. transform builds a
 * header for every row but keeps only the first one seen for each code. equals and hashCode
 * compare the four header fields only and leave the description list out.
 */
package sg.com.meldetix.rikki.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.com.meldetix.rikki.database.model.RepairFaultAnalysis;

public class RepairFaultAnalysisDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String genreCode;
	private String languageCode;
	private String faultAnalysis;
	private String faultAnalysisCode;
	/**
	 * transform fills this list in input order, so it is never null in the objects it returns.
	 * Objects built any other way must have it set before use.
	 */
	private List<RepairDecriptionDto> descriptionDtos;
	
	/**
	 * Example: rows (A, d1), (B, d2), (A, d3) give A holding [d1, d3] and B holding [d2], returned
	 * in that order. fas must not be null, and an empty list returns an empty list.
	 */
	public static List<RepairFaultAnalysisDto> transform(List<RepairFaultAnalysis> fas){
		Map<String ,RepairFaultAnalysisDto> map = new HashMap<String, RepairFaultAnalysisDto>();
		for(RepairFaultAnalysis fa : fas){
			RepairFaultAnalysisDto faDto = new RepairFaultAnalysisDto();
			faDto.setGenreCode(fa.getGenreCode());
			faDto.setLanguageCode(fa.getLanguageCode());
			faDto.setFaultAnalysis(fa.getFaultAnalysis());
			faDto.setFaultAnalysisCode(fa.getFaultAnalysisCode());
			faDto.setDescriptionDtos(new ArrayList<RepairDecriptionDto>());
			RepairDecriptionDto description = new RepairDecriptionDto();
			description.setDescription(fa.getDescription());
			description.setDescriptionCode(fa.getDescriptionCode());
			description.setErrorCodeFlag(fa.getErrorCodeFlag());
			description.setRemarksRequiredFlag(fa.getRemarksRequiredFlag());
			// For a code seen before, the new faDto is discarded and only its description is
			// appended. Genre, language and fault analysis text from later rows with the same code
			// are therefore dropped.
			if(map.containsKey(faDto.getFaultAnalysisCode())){
				RepairFaultAnalysisDto dto = map.get(faDto.getFaultAnalysisCode());
				dto.getDescriptionDtos().add(description);
			}else{
				faDto.getDescriptionDtos().add(description);
				map.put(faDto.getFaultAnalysisCode(), faDto);
			}
		}
		// HashMap iteration order is unspecified, so the explicit sort below is what gives callers
		// a predictable order.
		List<RepairFaultAnalysisDto> dtos = new ArrayList<RepairFaultAnalysisDto>(map.values()) ;
		Collections.sort(dtos, new Comparator<RepairFaultAnalysisDto>() {
			
			@Override
			public int compare(RepairFaultAnalysisDto lhs, RepairFaultAnalysisDto rhs) {
				// This is plain String ordering, so "10" sorts before "9". With two or more
				// groups, a null code would throw NullPointerException here.
				return lhs.getFaultAnalysisCode().compareTo(rhs.getFaultAnalysisCode());
			}
		});
		return dtos;
	}

	public String getGenreCode() {
		return genreCode;
	}

	public void setGenreCode(String genreCode) {
		this.genreCode = genreCode;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getFaultAnalysis() {
		return faultAnalysis;
	}

	public void setFaultAnalysis(String faultAnalysis) {
		this.faultAnalysis = faultAnalysis;
	}

	public String getFaultAnalysisCode() {
		return faultAnalysisCode;
	}

	public void setFaultAnalysisCode(String faultAnalysisCode) {
		this.faultAnalysisCode = faultAnalysisCode;
	}

	public List<RepairDecriptionDto> getDescriptionDtos() {
		return descriptionDtos;
	}

	public void setDescriptionDtos(List<RepairDecriptionDto> descriptionDtos) {
		this.descriptionDtos = descriptionDtos;
	}

	/**
	 * Uses the same four fields as equals, so equal objects hash alike. descriptionDtos is left
	 * out, so adding descriptions never changes the hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((faultAnalysis == null) ? 0 : faultAnalysis.hashCode());
		result = prime * result + ((faultAnalysisCode == null) ? 0 : faultAnalysisCode.hashCode());
		result = prime * result + ((genreCode == null) ? 0 : genreCode.hashCode());
		result = prime * result + ((languageCode == null) ? 0 : languageCode.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RepairFaultAnalysisDto other = (RepairFaultAnalysisDto) obj;
		if (faultAnalysis == null) {
			if (other.faultAnalysis != null)
				return false;
		} else if (!faultAnalysis.equals(other.faultAnalysis))
			return false;
		if (faultAnalysisCode == null) {
			if (other.faultAnalysisCode != null)
				return false;
		} else if (!faultAnalysisCode.equals(other.faultAnalysisCode))
			return false;
		if (genreCode == null) {
			if (other.genreCode != null)
				return false;
		} else if (!genreCode.equals(other.genreCode))
			return false;
		if (languageCode == null) {
			if (other.languageCode != null)
				return false;
		} else if (!languageCode.equals(other.languageCode))
			return false;
		return true;
	}
	
}
