/*
 * Compose form sections for a character editor, each reading its current value and error flag from
 * a shared CharacterViewModel and writing user choices straight back into it. Chip groups, text
 * fields and dropdowns route each edit through an onValueChange or onClick lambda that updates a
 * view-model property and clears the matching FieldError entry. Error flags are read as nullable
 * values and compared with true, so a missing entry counts as no error. Validation that sets these
 * flags happens outside this file; these views only display and clear them. Two sections lay out
 * horizontally scrolling card rows whose item width comes from the available width.
 */
package com.brarefen.world.composables.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brarefen.world.R
import com.brarefen.world.models.Tags
import com.brarefen.world.ui.theme.typography
import com.brarefen.world.utils.remoteConfig.data.Age
import com.brarefen.world.utils.remoteConfig.data.Character
import com.brarefen.world.utils.remoteConfig.data.CharacterOption
import com.brarefen.world.utils.remoteConfig.data.Persona
import com.brarefen.world.viewModels.CharacterViewModel
import com.brarefen.world.viewModels.FieldError

@Composable
fun CharacterVisibility(
    viewModel: CharacterViewModel
) {
    // The options are remembered so the same list survives recomposition; each Tags id is what
    // gets stored in viewModel.visibility.
    val listVisibility = remember {
        mutableStateListOf(
            Tags("private", "Private"),
            Tags("public", "Public"),
        )
    }

    // A map lookup can return null, so the later check uses == true to treat an absent key as
    // false.
    var isError = viewModel.fieldErrors[FieldError.VISIBILITY]
    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(text = stringResource(R.string.character_visibility),
            style = typography.titleMedium)
        Spacer(modifier = Modifier.height(4.dp))
        // Preselection is driven by the view-model value, so a visibility set elsewhere shows as
        // the selected chip. A null chip id is stored as an empty string, which matches no option.
        ChipsList(data = listVisibility,
            defaultSelectedIds = listOf(viewModel.visibility),
            contentPadding = PaddingValues(0.dp),
            onClick = {
                viewModel.visibility = it.id ?: ""
                viewModel.fieldErrors[FieldError.VISIBILITY] = false
            }
        )

        // The error clears as soon as any chip is tapped, because onClick resets the VISIBILITY
        // flag.
        AnimatedVisibility(isError == true) { ErrorView(errorSubTitle = R.string.error_visibility) }

        // The handle field appears only while the stored id is exactly "public"; selecting
        // "private" hides it, but viewModel.handle keeps whatever was typed.
        AnimatedVisibility(viewModel.visibility == "public") {
            Column(modifier = Modifier.padding(top = 32.dp)) {
                CharacterHandle(viewModel)
            }
        }
    }
}


@Composable
fun CharacterGender(viewModel: CharacterViewModel) {

    // Works like the visibility chips: the chip id, such as "male", is what viewModel.gender
    // holds.
    val listGender = remember {
        mutableStateListOf(
            Tags("male", "Male"),
            Tags("female", "Female")
        )
    }

    val isError = viewModel.fieldErrors[FieldError.GENDER]
    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(text = stringResource(R.string.gender), style = typography.titleMedium)
        Spacer(modifier = Modifier.height(4.dp))
        // Selecting any chip stores its id and clears the GENDER error in the same callback.
        ChipsList(data = listGender,
            defaultSelectedIds = listOf(viewModel.gender),
            contentPadding = PaddingValues(vertical = 0.dp),
            onClick = {
                viewModel.gender = it.id ?: ""
                viewModel.fieldErrors[FieldError.GENDER] = false
            }
        )
        AnimatedVisibility(isError == true) { ErrorView(errorSubTitle = R.string.error_char_gender) }
    }
}

@Composable
fun CharacterHandle(viewModel: CharacterViewModel) {
    // The HANDLE flag is only cleared here, never set: typing a non-empty value hides the error,
    // while deleting the text back to empty leaves the flag unchanged.
    val isError = viewModel.fieldErrors[FieldError.HANDLE]

    // Horizontal padding is zero because this field sits inside the visibility Column, which
    // already pads by 16.dp.
    YariTextView(
        horizontalPadding = 0.dp,
        value = viewModel.handle,
        onValueChange = {
            viewModel.handle = it
            if (it.isNotEmpty()) viewModel.fieldErrors[FieldError.HANDLE] = false
        },
        hint = stringResource(R.string.enter_public_username),
        isError = isError == true,
        messageId = R.string.error_char_user_name,
        label = stringResource(R.string.username)
    )
}

@Composable
fun CharacterName(viewModel: CharacterViewModel) {
    // Same clearing rule as the handle: only non-empty input resets the NAME error.
    val isError = viewModel.fieldErrors[FieldError.NAME]

    YariTextView(
        value = viewModel.name,
        onValueChange = {
            viewModel.name = it
            if (it.isNotEmpty()) viewModel.fieldErrors[FieldError.NAME] = false
        },
        hint = stringResource(R.string.enter_char_name),
        isError = isError == true,
        messageId = R.string.error_char_name,
        label = stringResource(R.string.character_name)
    )
}

@Composable
fun CharacterAge(viewModel: CharacterViewModel, ageRange: Age) {
    val isAgeError = viewModel.fieldErrors[FieldError.AGE]

    // Convert age range to CharacterOption list
    val ageList = mutableListOf<CharacterOption>().apply {
        // The range is inclusive at both ends, so minAge 18 and maxAge 20 give three options "18",
        // "19", "20"; if minAge exceeds maxAge the list is empty. The list is rebuilt on every
        // recomposition because it is not remembered.
        for (age in ageRange.minAge..ageRange.maxAge) {
            add(CharacterOption(
                id = age.toString(),
                label = age.toString()
            ))
        }
    }

    // An age of -1 means nothing has been chosen yet and is shown as an empty field so the hint
    // appears.
    YariDropDownView(
        value = if (viewModel.age == -1) "" else viewModel.age.toString(),
        dataList = ageList,
        onValueChange = {
            viewModel.age = it.itemName().toInt()
            viewModel.fieldErrors[FieldError.AGE] = false
        },
        hint = R.string.select_age,
        isError = isAgeError == true,
        messageId = R.string.error_char_age,
        label = stringResource(R.string.character_age)
    )
}

@Composable
fun CharacterInterest(viewModel: CharacterViewModel) {
    // Offers three options, unlike CharacterGender, and has no FieldError entry, so there is no
    // error view or clearing here.
    val listGender = remember {
        mutableStateListOf(
            Tags("male", "Male"),
            Tags("female", "Female"),
            Tags("other", "Other")
        )
    }
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(text = stringResource(R.string.gender), style = typography.titleMedium)

        ChipsList(data = listGender,
            defaultSelectedIds = listOf(viewModel.interest),
            contentPadding = PaddingValues(vertical = 0.dp),
            onClick = {
                viewModel.interest = it.id ?: ""
            }
        )
    }
}

@Composable
fun CharacterEthnicity(viewModel: CharacterViewModel, ethnicityOptions: List<CharacterOption>) {
    val isEthnicityError = viewModel.fieldErrors[FieldError.ETHNICITY]

    // Stores the option id, not its label, so viewModel.ethnicity is matched against ids in the
    // options list.
    YariDropDownView(
        value = viewModel.ethnicity,
        dataList = ethnicityOptions,
        onValueChange = {
            viewModel.ethnicity = it.itemId()
            viewModel.fieldErrors[FieldError.ETHNICITY] = false
        },
        hint = R.string.select_ethnicity,
        isError = isEthnicityError == true,
        messageId = R.string.error_char_ethnicity,
        label = stringResource(R.string.ethnicity)
    )
}

@Composable
fun CharacterHairStyle(
    modifier: Modifier = Modifier,
    viewModel: CharacterViewModel,
    hairStyleOptions: List<CharacterOption>
) {
    val isHairStyleError = viewModel.fieldErrors[FieldError.HAIR_STYLE]

    // Positional arguments fill the modifier, value and data list parameters in order; the chosen
    // option's id goes into viewModel.hairStyle.
    YariDropDownView(
        modifier,
        viewModel.hairStyle,
        hairStyleOptions,
        onValueChange = {
            viewModel.hairStyle = it.itemId()
            viewModel.fieldErrors[FieldError.HAIR_STYLE] = false
        },
        hint = R.string.hairstyle,
        isError = isHairStyleError == true,
        messageId = R.string.error_char_hairstyle,
        label = stringResource(R.string.hairstyle)
    )
}

@Composable
fun CharacterHairColor(
    modifier: Modifier = Modifier,
    viewModel: CharacterViewModel,
    hairColorOptions: List<CharacterOption>
) {
    val isHairColorError = viewModel.fieldErrors[FieldError.HAIR_COLOR]

    // Mirrors the hairstyle picker: the id is stored in hairColor and the HAIR_COLOR flag is
    // cleared on selection.
    YariDropDownView(
        modifier,
        viewModel.hairColor,
        hairColorOptions,
        onValueChange = {
            viewModel.hairColor = it.itemId()
            viewModel.fieldErrors[FieldError.HAIR_COLOR] = false
        },
        hint = R.string.haircolor,
        isError = isHairColorError == true,
        messageId = R.string.error_char_hair_color,
        label = stringResource(R.string.haircolor)
    )
}

@Composable
fun CharacterDescription(viewModel: CharacterViewModel, genderConfig: Character) {
    val isDescriptionError = viewModel.fieldErrors[FieldError.DESCRIPTION]
    // The text reflects viewModel.description, while edits go through updatePersonaDescription, so
    // what is shown depends on how that method updates description.
    val descriptionValue = viewModel.description

    // minLines and maxLines are both 6 together with a fixed 130.dp height, so the box keeps one
    // size whatever the text length.
    YariTextView(
        value = descriptionValue,
        maxLines = 6,
        onValueChange = {
            viewModel.updatePersonaDescription(it)
            if (it.isNotEmpty()) viewModel.fieldErrors[FieldError.DESCRIPTION] = false
        },
        hint = stringResource(R.string.describe_the_persnality),
        isError = isDescriptionError == true,
        messageId = R.string.error_char_description,
        minLines = 6,
        height = 130.dp,
        label = stringResource(R.string.description)
    )

}

@Composable
fun CharacterImagePrompt(viewModel: CharacterViewModel) {
    val isImagePromptError = viewModel.fieldErrors[FieldError.IMAGE_PROMPT]
    val imagePromptValue = viewModel.imagePrompt

    // Same fixed six-line layout as the description field, but edits write imagePrompt directly,
    // and only non-empty text clears IMAGE_PROMPT.
    YariTextView(
        value = imagePromptValue,
        maxLines = 6,
        onValueChange = {
            viewModel.imagePrompt = it
            if (it.isNotEmpty()) viewModel.fieldErrors[FieldError.IMAGE_PROMPT] = false
        },
        hint = stringResource(R.string.image_prompt_placeholder),
        isError = isImagePromptError == true,
        messageId = R.string.error_char_description,
        minLines = 6,
        height = 130.dp,
        label = stringResource(R.string.description)
    )
}

@Composable
fun CharacterStyle(viewModel: CharacterViewModel, styleOptions: List<CharacterOption>) {
    val isError = viewModel.fieldErrors[FieldError.STYLE]

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(
            text = stringResource(R.string.image_style),
            style = typography.titleMedium,
            modifier = Modifier.padding(horizontal = 16.dp)
        )

        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            // The LazyRow below pads 16.dp on each side, so 32.dp is subtracted to get the width
            // the cards can use.
            val maxContentWidth = maxWidth - 32.dp // Width left after the row's content padding
            // Worked example: maxWidth 360.dp gives 328.dp, minus 24.dp is 304.dp, divided by 2.7
            // gives about 112.6.dp per card. remember has no key, so the value is computed on
            // first composition and kept even if maxWidth later changes.
            val itemWidth = remember {
                (maxContentWidth - 24.dp) / 2.7f // Account spacing between items
            }

            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // CharacterStyleRowContent returns a block that is invoked with this LazyRow's
                // scope as its argument, which adds the style items to the row.
                CharacterStyleRowContent(styleOptions, itemWidth, viewModel)(this)
            }
        }

        // Sits outside BoxWithConstraints so the error shows below the whole scrolling row.
        AnimatedVisibility(isError == true) {
            ErrorView(errorSubTitle = R.string.error_char_style)
        }
    }
}

@Composable
fun CharacterTraits(viewModel: CharacterViewModel, genderConfig: Character) {


    val isTraitsError = viewModel.fieldErrors[FieldError.TRAIT]
    val traitsValue = viewModel.trait
    // The dropdown options come from the Character config, so the traits offered depend on the
    // config passed in.
    val traitsList = genderConfig.traits
    YariDropDownView(
        value = traitsValue,
        dataList = traitsList,
        onValueChange = { menuItem ->
            val selectedTrait = genderConfig.traits?.find { it.itemId() == menuItem.itemId() }
            viewModel.updateTrait(menuItem.itemId())
            viewModel.fieldErrors[FieldError.TRAIT] = false
        },
        hint = R.string.select_personality,
        isError = isTraitsError == true,
        messageId = R.string.error_char_traits,
        label = stringResource(R.string.personality_traits)
    )
}

@Composable
fun CharacterPersona(viewModel: CharacterViewModel, personaList: List<Persona>) {
    // Read once here and passed down, so the persona cards receive the current selection at this
    // composition.
    val personaValue = viewModel.persona

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(
            text = stringResource(R.string.why_you_here),
            style = typography.titleMedium,
            modifier = Modifier.padding(horizontal = 16.dp)
        )

        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            // Same width calculation as CharacterStyle: 32.dp of row padding removed, then the
            // 24.dp and 2.7 divisor give each card's width.
            val maxContentWidth = maxWidth - 32.dp // Width left after the row's content padding
            val itemWidth = remember {
                (maxContentWidth - 24.dp) / 2.7f // Account spacing between items
            }

            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Passes itemWidth.value, the raw Float of the Dp, not the Dp itself, and applies
                // the returned block to this LazyRow's scope.
                CharacterPersonaListContent(personaList, itemWidth.value, personaValue, viewModel)(this)
            }
        }
    }
}
