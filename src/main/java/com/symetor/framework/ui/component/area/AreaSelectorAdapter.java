/*
 * Feeds an ExpandableListView with areas grouped by an upper-case initial letter: one group per
 * letter, with that letter's areas as children. setAreas fills areaCache, which maps each letter
 * to its areas, and the sorted letters list that group positions index into. It then passes the
 * letters to the fragment's IndexView and expands every group. Tapping a child row calls the
 * listener directly, and selectGroup scrolls the list to a letter's group.
 */
package com.symetor.framework.ui.component.area;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.common.util.ChineseUtils;
import com.symetor.framework.util.CcbLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class AreaSelectorAdapter extends BaseExpandableListAdapter
{

    private final LayoutInflater inflater;

    private final Map<String, List<Area>> areaCache = new HashMap<String, List<Area>>();

    private final List<String> letters = new ArrayList<String>();

    private OnAreaSelectedListener listener;

    ExpandableListView owner;

    AreaFragment fragment;

    AreaSelectorAdapter(AreaFragment fragment, ExpandableListView view, OnAreaSelectedListener listener)
    {
        this.listener = listener;
        owner = view;
        this.fragment = fragment;
        inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount()
    {
        return areaCache.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        String letter = letters.get(groupPosition);
        // letters and areaCache are filled together in setAreas, so every letter at a group
        // position has a list in the cache.
        return areaCache.get(letter).size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return letters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        String letter = letters.get(groupPosition);
        return areaCache.get(letter).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.ccb_area_letter_item, parent, false);
        }

        TextView letter = (TextView) convertView.findViewById(R.id._area_letter_);
        letter.setText(letters.get(groupPosition));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.ccb_area_item, parent, false);
        }

        final Area area = (Area) getChild(groupPosition, childPosition);

        TextView areaName = (TextView) convertView.findViewById(R.id._area_name_);
        areaName.setText(area.getName());
        // The click listener is set on every bind because row views are recycled. The row must
        // report the area it shows now, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                listener.onAreaSelected(area);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Rows handle taps through their own click listener, so the list's child selection is not
        // used.
        return false;
    }

    void setAreas(List<Area> areas)
    {
        Set<String> tempLetters = new HashSet<String>();
        for (Area area : areas)
        {
            // The group key is the first character of the string ChineseUtils.getHeadChar returns
            // for the name, upper-cased. Example: three areas whose head strings start with b, b
            // and s give areaCache {B: two areas, S: one area} and letters [B, S].
            String letter = String.valueOf(ChineseUtils.getHeadChar(area.getName()).charAt(0)).toUpperCase();
            List<Area> subareas = areaCache.get(letter);
            if (subareas == null)
            {
                subareas = new ArrayList<Area>();
                areaCache.put(letter, subareas);
            }
            tempLetters.add(letter);
            subareas.add(area);
        }
        // The set removes letters repeated within this batch before they go into the list. Sorting
        // then makes group positions follow alphabetical order.
        letters.addAll(tempLetters);
        Collections.sort(letters);
        fragment.index.setLetters(letters.toArray(new String[letters.size()]));

        int i = 0;
        // Groups are expanded by position, from 0 up to the letter count, so every group shows its
        // children.
        for (String ignored : letters)
        {
            owner.expandGroup(i++);
        }
        notifyDataSetChanged();
    }

    void selectGroup(String letter)
    {
        // An unknown letter gives -1, and the list stays where it is.
        int position = letters.indexOf(letter);
        CcbLogger.debug("Test", String.format("Letter[%s],position[%s]", letter, position));
        if (position >= 0)
        {
            owner.setSelectedGroup(position);
        }
    }

}
