/*
 * Shows tag chips either in one horizontally scrolling row or in a wrapping flow layout, and
 * tracks which chips are selected. Both composables copy the incoming tags into remembered state.
 * They reset selection from defaultSelectedIds whenever that list changes. On each tap they
 * rebuild the whole list and then pass the tapped chip to onClick.
 */
package com.brarefen.world.composables.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.brarefen.world.models.Tags
import com.brarefen.world.ui.theme.Typography

@Composable
fun ChipsList(
    modifier: Modifier = Modifier,
    data: List<Tags> = listOf(),
    isSelectable: Boolean = true,
    defaultSelectedIds: List<String> = emptyList(),
    isMultiSelectList: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp),
    textStyle: TextStyle = MaterialTheme.typography.headlineSmall,
    selectedTextStyle: TextStyle = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold),
    onClick: (tag: Tags) -> Unit
) {
    // The remember has no key, so a later data list reaches the chips only through the
    // LaunchedEffect below, and only when defaultSelectedIds changes.
    var tagItems by remember {
        mutableStateOf(data)
    }

    // Runs after the first composition and again whenever defaultSelectedIds changes. Each tag is
    // rebuilt from data and marked selected exactly when its id is in the list, so earlier taps
    // are discarded, unknown ids are ignored and an empty list clears every chip.
    LaunchedEffect(key1 = defaultSelectedIds) {
        tagItems =
            data.map { it.copy(isSelected = it.id in defaultSelectedIds) }
    }

    LazyRow(
        modifier = modifier,
        contentPadding = contentPadding,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Items are addressed by position, and that same index identifies the tapped chip in the
        // update below.
        items(tagItems.size) { index ->
            FilterChipView(
                isReportView = true,
                modifier = Modifier,
                index = index,
                item = tagItems[index],
                isSelectable = isSelectable,
                textStyle = textStyle,
            ) { chipItem ->
                if (isSelectable) {
                    // Single-select keeps a selected chip selected; multi-select toggles it.
                    tagItems = tagItems.mapIndexed { i, t ->
                        when (index) {
                            // Single-select with the chip already selected gives (true && true) ||
                            // false = true, and unselected gives false || true = true, so the chip
                            // becomes or stays selected. Multi-select reduces to !isSelected, a
                            // toggle. In single-select every other chip is cleared.
                            i -> t.copy(isSelected = (!isMultiSelectList && t.isSelected) || !t.isSelected)
                            else -> if (!isMultiSelectList) t.copy(isSelected = false) else t
                        }
                    }
                    // Called only after local state is updated; taps on a non-selectable list
                    // change nothing and never reach onClick.
                    onClick(chipItem)
                }
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FlowableChipsList(
    isReportView: Boolean = false,
    modifier: Modifier = Modifier,
    data: List<Tags> = listOf(),
    isSelectable: Boolean = true,
    defaultSelectedIds: List<String> = listOf(),
    isMultiSelectList: Boolean = false,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp),
    textStyle: TextStyle = Typography.headlineSmall,
    onClick: (tag: Tags) -> Unit
) {
    // Same unkeyed state as in ChipsList; data reaches it only through the effect below.
    var tagItems by remember { mutableStateOf(data) }

    LaunchedEffect(key1 = defaultSelectedIds) {
        tagItems =
            data.map { it.copy(isSelected = it.id in defaultSelectedIds) }
    }

    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(if (isReportView) 8.dp else 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        for (index in tagItems.indices) {
            FilterChipView(
                isReportView = isReportView,
                modifier = if(isReportView) Modifier else Modifier.weight(1f),
                index = index,
                item = tagItems[index],
                isSelectable = isSelectable,
                textStyle = textStyle,
            ) { chipItem ->
                if (isSelectable) {
                    // Single-select keeps a selected chip selected; multi-select toggles it.
                    tagItems = tagItems.mapIndexed { i, tag ->
                        when (index) {
                            // Same rule as the LazyRow version: single-select forces the tapped
                            // tag selected and clears the rest, while multi-select toggles only
                            // the tapped tag.
                            i -> tag.copy(isSelected = (!isMultiSelectList && tag.isSelected) || !tag.isSelected)
                            else -> if (!isMultiSelectList) tag.copy(isSelected = false) else tag
                        }
                    }
                    onClick(chipItem)
                }
            }
        }
    }
}
