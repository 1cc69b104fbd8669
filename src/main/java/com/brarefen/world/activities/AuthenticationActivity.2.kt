package com.brarefen.world.activities

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.NavController
import com.brarefen.world.Screen
import com.brarefen.world.data.LoginStatus
import com.brarefen.world.ui.theme.midnightPurple
import com.brarefen.world.ui.theme.teal
import com.brarefen.world.ui.theme.yrWhite

@Composable
fun CurrentScreenIndicator(modifier: Modifier, navController: NavController,loginStatus: LoginStatus) {

        val navBackStackEntry by navController.currentBackStackEntryAsState()
        // Starts empty until the effect below runs. An empty route matches no screen, so the first
        // frame treats step 2 as filled and step 3 as unfilled.
        var currentRoute by remember { mutableStateOf( "")}

        LaunchedEffect(navBackStackEntry?.destination) {
            currentRoute = navBackStackEntry?.destination?.route.orEmpty()

        }

        Row(modifier = modifier,verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center){
            // Both colours are teal, so step 1 shows solid at once and has no leading line.
            ScreenNo(number = 1, pathVisibility = false, teal)
            // Step 2 stays faded only while on MobileScreen and turns teal on any other route.
            ScreenNo(number = 2, endColor = if (currentRoute == Screen.MobileScreen.route) yrWhite.copy(0.3f)else teal)
            // Guests see only two steps. Step 3 starts faded and fills to teal only on the
            // UserDetails route, so it stays faded on any other route.
            if (loginStatus != LoginStatus.GuestLogin) ScreenNo(number = 3, startColor = yrWhite.copy(0.3f), endColor = if (currentRoute != Screen.UserDetails.route) yrWhite.copy(0.3f)else teal)
        }
}

@Composable
fun ScreenNo(number: Int, pathVisibility: Boolean = true, startColor: Color = yrWhite.copy(0.3f), endColor: Color = teal) {
    // Remembered per step, so it only ever flips to true once. Later endColor changes then animate
    // straight from the current colour.
    var isFilled by remember { mutableStateOf(false) }

    val color by animateColorAsState(
        targetValue = if (isFilled) endColor else startColor,
        animationSpec = tween(durationMillis = 500), label = ""
    )

    // Flip once on first composition so the colour animates from start to end
    LaunchedEffect(Unit) {
        isFilled = true
    }
    Row( verticalAlignment = Alignment.CenterVertically,horizontalArrangement = Arrangement.Start) {
        // Drawn before the box so it links to the previous step, sharing its animated colour.
        if (pathVisibility) HorizontalDivider(modifier = Modifier
            .height(1.dp)
            .width(30.dp), color =color)
        Box(modifier = Modifier
            .size(24.dp)
            .background(color, CutCornerShape(7.dp)), contentAlignment = Alignment.Center) {
            Text(
                text = number.toString(),
                style = MaterialTheme.typography.displaySmall.copy(
                    color = midnightPurple,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}
